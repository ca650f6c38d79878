/*
 * Handles Nook purchases by opening the app's shop page, keyed by the EAN from native code, rather
 * than going through a billing API. Product info and restore are not supported.
 */
package com.fentario.cags.store.android;

import android.util.Log;

public class StoreNook implements IStore {
    public static final String NAME = "Nook Shop";
    
    @Override
    public void destroy() {}

    @Override
    public void onStart() {}

    @Override
    public void onResume() {}

    @Override
    public boolean requestProductInfo(String productId) {
        return false;
    }

    @Override
    public boolean requestPurchase(String productId) {
        // A missing or empty EAN has no shop page.
        String ean = NativeInterface.getEan();
        if(ean == null || ean.equals("")) return false;
        
        String url = "nookapps://details?ean=" + ean;
        Log.i(NAME, "[store] " + url);
        boolean result = NativeInterface.startIntentForUrl(url);
        // The outcome of the shop visit is not known here, so once the page opens the purchase is
        // reported as canceled.
        if(result)
            NativeInterface.purchaseResponse(
                Constants.PurchaseState.CANCELED,
                productId);
        return result;
    }

    @Override
    public boolean restorePurchases() {
        // nothing to do for Nook
        return false;
    }
}
