/*
 * Stand-in for Amazon's in-app purchasing client, which no registry here serves (see
 * PurchasingManager): the members StoreAmazon uses and no more.
 */
package com.amazon.inapp.purchasing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Hands each answer that the NOTIFY broadcast announces to the registered observer.
public final class ResponseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PurchasingManager.deliver(intent.getStringExtra(PurchasingManager.EXTRA_REQUEST_ID));
    }
}
