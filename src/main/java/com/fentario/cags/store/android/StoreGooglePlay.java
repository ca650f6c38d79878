/*
 * Adapts the BillingService base class to the store interface: purchases and restores call its
 * requestPurchase and restoreTransactions, destroy calls its destroy, and product info is not
 * supported.
 */
package com.fentario.cags.store.android;

import android.content.Context;

public class StoreGooglePlay extends BillingService implements IStore {
    public static final String NAME = "Google Play Store";
    
    public StoreGooglePlay(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onStart() {
        // nothing to do for Google Play billing
    }

    @Override
    public void onResume() {
        // nothing to do for Google Play billing
    }

    @Override
    public boolean requestProductInfo(String productId) {
        // Returning false reports that product info requests are not available.
        return false;
    }

    @Override
    public boolean requestPurchase(String productId) {
        return super.requestPurchase(productId);
    }

    @Override
    public boolean restorePurchases() {
        return super.restoreTransactions();
    }
}
