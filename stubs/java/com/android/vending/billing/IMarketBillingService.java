/*
 * Stand-in for the Market's in-app billing interface (Google Play, billing v2), which is not
 * served here: the one call BillingService makes, and a local Stub in place of the AIDL one.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // The service lives in this process, so its binder is the interface itself.
        public static IMarketBillingService asInterface(IBinder binder) {
            // A remote binder gives null here, where the AIDL stub would return a proxy to it.
            return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
