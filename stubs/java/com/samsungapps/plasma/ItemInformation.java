/*
 * Stand-in for Samsung's in-app purchase library (Plasma), which no registry here serves (see
 * Plasma): the members StoreSamsung uses and no more.
 */
package com.samsungapps.plasma;

public final class ItemInformation {
    private final String itemId;
    private final String reserved1;

    ItemInformation(String itemId, String reserved1) {
        this.itemId = itemId;
        this.reserved1 = reserved1;
    }

    public String getItemId() {
        return itemId;
    }

    // free text the seller gave the item
    public String getReserved1() {
        return reserved1;
    }
}
