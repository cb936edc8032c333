/*
 * Holds one battle spell's name, icon address, cooldown and detail as plain strings, with a public
 * getter and setter for each. SpellGridAdapter reads only the name and icon address for a grid
 * cell; cooldown and detail are left to other readers.
 */
package com.alrilin.mlbbguide.equipment.spell;

/**
 * One battle spell, filled from the Firestore "name", "image", "cooldown" and "detail" fields.
 */
public class SpellDetailList {

    private String name;
    private String iconURL;
    private String cooldown;
    private String detail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getCooldown() {
        return cooldown;
    }

    public void setCooldown(String cooldown) {
        this.cooldown = cooldown;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
