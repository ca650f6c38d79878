/*
 * Stand-in for Amazon's in-app purchasing client, which no registry here serves (see
 * PurchasingManager): the members StoreAmazon uses and no more.
 */
package com.amazon.inapp.purchasing;

// Where a page of purchase updates starts: an index into the user's receipts.
public final class Offset {
    public static final Offset BEGINNING = new Offset(0);

    final int index;

    Offset(int index) {
        this.index = index;
    }
}
