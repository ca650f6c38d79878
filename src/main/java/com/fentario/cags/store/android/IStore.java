/*
 * Defines the lifecycle hooks and purchase requests that each store backend implements.
 */
package com.fentario.cags.store.android;

public interface IStore {

    void destroy();

    void onStart();

    void onResume();

    boolean requestProductInfo(String productId);

    boolean requestPurchase(String productId);

    boolean restorePurchases();

}
