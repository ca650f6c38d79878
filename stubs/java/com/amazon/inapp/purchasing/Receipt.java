/*
 * Stand-in for Amazon's in-app purchasing client, which no registry here serves (see
 * PurchasingManager): the members StoreAmazon uses and no more.
 */
package com.amazon.inapp.purchasing;

public final class Receipt {
    private final String sku;

    Receipt(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
