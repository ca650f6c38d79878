/*
 * Stand-in for Amazon's in-app purchasing client, which no registry here serves (see
 * PurchasingManager): the members StoreAmazon uses and no more.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
    final Context context;

    public BasePurchasingObserver(Context context) {
        this.context = context;
    }

    public void onSdkAvailable(boolean isSandboxMode) {
    }

    public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
    }

    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
    }

    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
    }
}
