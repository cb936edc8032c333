/*
 * Holds one emblem talent's icon, name and effect as strings. The setters are public but the
 * getters are package-private, so only code in this package reads the values back.
 */
package com.alrilin.mlbbguide.equipment.emblem;

/**
 * One emblem talent, filled from the Firestore "image", "name" and "effect" fields.
 */
public class TalentData {

    private String icon;
    private String name;
    private String effect;

    String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }
}
