/*
 * Holds one grid cell's item name and image URL, filled from a Firestore document's "name" and
 * "image" fields and read by the grid adapter and the click handlers.
 */
package com.alrilin.mlbbguide.equipment.item;

class ItemGridItemDetail {

    private String itemImageURL;
    private String itemName;

    String getItemImageURL() {
        return itemImageURL;
    }

    void setItemImageURL(String itemImageURL) {
        this.itemImageURL = itemImageURL;
    }

    String getItemName() {
        return itemName;
    }

    void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
