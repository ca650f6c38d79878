/*
 * Stand-in for Samsung's in-app purchase library (Plasma), which no registry here serves (see
 * Plasma): the members StoreSamsung uses and no more.
 */
package com.samsungapps.plasma;

public final class PurchasedItemInformation {
    private final String itemId;

    PurchasedItemInformation(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
