/*
 * Google Play in-app billing (v2) bridge between the Market's billing service and the engine. The
 * constructor registers a receiver for three billing broadcasts and binds the service, and on
 * connection the billing-support check is reported. requestPurchase and restoreTransactions send
 * requests and remember the returned request ids. Response-code broadcasts then end failed
 * purchases or finish a restore, notify broadcasts fetch purchase data under a fresh nonce, and
 * purchase-state broadcasts are checked by signature and nonce, reported order by order and
 * confirmed. The receiver stays registered and the service bound until destroy is called.
 */
package com.fentario.cags.store.android;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play in-app billing (v2) client: binds to the Market's billing service, sends it
 * requests and turns its broadcasts into the store's responses to the engine.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "BillingService";

    /**
     * Used to register the receiver, to bind and unbind, and to supply the package name sent in
     * every request.
     */
    protected final Context context;
    // null until the billing service is bound, and when it could not be
    private IMarketBillingService service = null;
    /**
     * Records whether bindService succeeded, so destroy unbinds only a connection that was
     * actually made.
     */
    private boolean bound = false;
    // purchase requests waiting for their response code, by request id
    private final Map<Long, String> purchaseRequests = new HashMap<Long, String>();
    /**
     * -1 while no restore is pending; onResponseCode matches incoming request ids against it. Only
     * one id is kept, so a second restore replaces the first.
     */
    private long restoreRequestId = -1;
    // purchase data is only believed when it carries one of the nonces we sent
    private final Set<Long> nonces = new HashSet<Long>();
    /**
     * Nonces come from SecureRandom so returned purchase data cannot carry a guessable one.
     */
    private final SecureRandom random = new SecureRandom();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Missing extras default to -1, which ResponseCode.valueOf maps to RESULT_ERROR.
            if(Constants.ACTION_RESPONSE_CODE.equals(action))
                onResponseCode(intent.getLongExtra(Constants.INAPP_REQUEST_ID, -1),
                        Constants.ResponseCode.valueOf(intent.getIntExtra(Constants.INAPP_RESPONSE_CODE, -1)));
            else if(Constants.ACTION_NOTIFY.equals(action))
                getPurchaseInformation(intent.getStringExtra(Constants.NOTIFICATION_ID));
            else if(Constants.ACTION_PURCHASE_STATE_CHANGED.equals(action))
                onPurchaseStateChanged(intent.getStringExtra(Constants.INAPP_SIGNED_DATA),
                        intent.getStringExtra(Constants.INAPP_SIGNATURE));
        }
    };

    public BillingService(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(Constants.ACTION_RESPONSE_CODE);
        filter.addAction(Constants.ACTION_NOTIFY);
        filter.addAction(Constants.ACTION_PURCHASE_STATE_CHANGED);
        // Stays registered until destroy unregisters it.
        context.registerReceiver(receiver, filter);
        // The billing check runs once the service is connected.
        Intent bind = new Intent(Constants.MARKET_BILLING_SERVICE_ACTION).setPackage(Constants.MARKET_PACKAGE);
        // When no service matches, bindService returns false and onServiceConnected never runs, so
        // the engine is told right away that billing is unsupported.
        bound = context.bindService(bind, this, Context.BIND_AUTO_CREATE);
        if(!bound)
            NativeInterface.checkBillingSupportedResponse(false, "billing service not found");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Must be set before sendRequest, which returns null while service is null.
        service = IMarketBillingService.Stub.asInterface(binder);
        Bundle response = sendRequest(makeRequest("CHECK_BILLING_SUPPORTED"));
        // A failed or missing reply becomes RESULT_SERVICE_UNAVAILABLE, so the engine gets false
        // with that name as the reason.
        Constants.ResponseCode code = responseCode(response);
        NativeInterface.checkBillingSupportedResponse(code == Constants.ResponseCode.RESULT_OK, code.toString());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Until it reconnects, every request yields null and is read as
        // RESULT_SERVICE_UNAVAILABLE.
        service = null;
    }

    public boolean requestPurchase(String productId) {
        Bundle request = makeRequest("REQUEST_PURCHASE");
        request.putString(Constants.BILLING_REQUEST_ITEM_ID, productId);
        Bundle response = sendRequest(request);
        // Nothing is remembered for a refused request; the caller only sees false.
        if(responseCode(response) != Constants.ResponseCode.RESULT_OK)
            return false;
        // Maps the request id to the product so the later response-code broadcast can be matched
        // to it.
        purchaseRequests.put(response.getLong(Constants.BILLING_RESPONSE_REQUEST_ID), productId);
        PendingIntent buyPage = response.getParcelable(Constants.BILLING_RESPONSE_PURCHASE_INTENT);
        NativeInterface.buyPageIntentResponse(buyPage, new Intent());
        return true;
    }

    public boolean restoreTransactions() {
        Bundle request = makeRequest("RESTORE_TRANSACTIONS");
        // The nonce is recorded before sending, so the restored purchase data that comes back with
        // it is accepted.
        request.putLong(Constants.BILLING_REQUEST_NONCE, newNonce());
        Bundle response = sendRequest(request);
        if(responseCode(response) != Constants.ResponseCode.RESULT_OK)
            return false;
        restoreRequestId = response.getLong(Constants.BILLING_RESPONSE_REQUEST_ID);
        return true;
    }

    /**
     * Call once when done; afterwards service is null and requests fail.
     */
    public void destroy() {
        context.unregisterReceiver(receiver);
        if(bound)
            context.unbindService(this);
        bound = false;
        service = null;
    }

    protected Bundle makeRequest(String method) {
        Bundle request = new Bundle();
        request.putString(Constants.BILLING_REQUEST_METHOD, method);
        // Every request carries its method, API version 1 and this package's name.
        request.putInt(Constants.BILLING_REQUEST_API_VERSION, 1);
        request.putString(Constants.BILLING_REQUEST_PACKAGE_NAME, context.getPackageName());
        return request;
    }

    // null when there is no service or it failed
    protected Bundle sendRequest(Bundle request) {
        if(service == null)
            return null;
        try {
            return service.sendBillingRequest(request);
        } catch (RemoteException e) {
            Log.e(TAG, "billing request failed", e);
            return null;
        }
    }

    protected static Constants.ResponseCode responseCode(Bundle response) {
        if(response == null)
            return Constants.ResponseCode.RESULT_SERVICE_UNAVAILABLE;
        // A reply without a code reads as -1 and maps to RESULT_ERROR.
        return Constants.ResponseCode.valueOf(response.getInt(Constants.BILLING_RESPONSE_RESPONSE_CODE, -1));
    }

    protected long newNonce() {
        long nonce = random.nextLong();
        // A set, so each nonce counts once; onPurchaseStateChanged removes it on first use.
        nonces.add(nonce);
        return nonce;
    }

    // A purchase request ends here when the buy page did not go through; a successful one goes on
    // through IN_APP_NOTIFY.
    protected void onResponseCode(long requestId, Constants.ResponseCode code) {
        // Removing the entry handles each request id once. RESULT_OK reports nothing here because
        // the purchase goes on through the notify broadcast.
        String productId = purchaseRequests.remove(requestId);
        if(productId != null) {
            if(code == Constants.ResponseCode.RESULT_USER_CANCELED)
                NativeInterface.purchaseResponse(Constants.PurchaseState.CANCELED, productId);
            else if(code != Constants.ResponseCode.RESULT_OK)
                NativeInterface.purchaseResponse(Constants.PurchaseState.FAILED, productId, code.toString());
        } else if(requestId == restoreRequestId) {
            // Cleared so a repeated broadcast for the same id is not reported a second time.
            restoreRequestId = -1;
            if(code == Constants.ResponseCode.RESULT_OK)
                NativeInterface.restoreResponse(Constants.RestoreState.COMPLETE);
            else if(code == Constants.ResponseCode.RESULT_USER_CANCELED)
                NativeInterface.restoreResponse(Constants.RestoreState.ABORTED);
            else
                NativeInterface.restoreResponse(Constants.RestoreState.ERROR, code.toString());
        }
    }

    protected void getPurchaseInformation(String notificationId) {
        Bundle request = makeRequest("GET_PURCHASE_INFORMATION");
        request.putLong(Constants.BILLING_REQUEST_NONCE, newNonce());
        request.putStringArray(Constants.BILLING_REQUEST_NOTIFY_IDS, new String[] { notificationId });
        // The reply is ignored; the purchase data arrives later as a PURCHASE_STATE_CHANGED
        // broadcast.
        sendRequest(request);
    }

    protected void onPurchaseStateChanged(String signedData, String signature) {
        // Order of checks: signature, then nonce, then orders, then confirmation. Anything
        // rejected earlier stops the later steps.
        if(!verify(signedData, signature)) {
            Log.w(TAG, "purchase data with a bad signature dropped");
            return;
        }
        List<String> notifyIds = new ArrayList<String>();
        try {
            JSONObject data = new JSONObject(signedData);
            // Removing the nonce means a second delivery of the same data is dropped.
            if(!nonces.remove(data.getLong("nonce"))) {
                Log.w(TAG, "purchase data with an unknown nonce dropped");
                return;
            }
            JSONArray orders = data.optJSONArray("orders");
            // Without an orders array nothing is reported or confirmed.
            for(int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                String productId = order.getString("productId");
                // For example, state 2 gives REFUNDED, and any value outside 0 to 2 gives FAILED.
                Constants.PurchaseState state = Constants.PurchaseState.valueOf(order.getInt("purchaseState"));
                NativeInterface.purchaseResponse(state, productId);
                // A purchased order is reported twice, first as PURCHASED and then as COMPLETE.
                if(state == Constants.PurchaseState.PURCHASED)
                    NativeInterface.purchaseResponse(Constants.PurchaseState.COMPLETE, productId);
                if(order.has("notificationId"))
                    notifyIds.add(order.getString("notificationId"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad purchase data", e);
            // No notification is confirmed on a parse error, including ids collected before it.
            return;
        }
        if(!notifyIds.isEmpty()) {
            Bundle request = makeRequest("CONFIRM_NOTIFICATIONS");
            request.putStringArray(Constants.BILLING_REQUEST_NOTIFY_IDS, notifyIds.toArray(new String[notifyIds.size()]));
            sendRequest(request);
        }
    }

    // The data must be signed (SHA1withRSA) by the key the engine gives, a base64 X.509 key.
    protected static boolean verify(String signedData, String signature) {
        // The key is fetched from the engine on every check; without one, all data is rejected.
        String publicKey = NativeInterface.getPublicKey();
        if(signedData == null || signature == null || publicKey == null)
            return false;
        try {
            // Any failure, such as malformed base64, a bad key or a missing algorithm, ends up in
            // the catch and returns false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature is checked over the UTF-8 bytes of the data string as received.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "signature check failed", e);
            return false;
        }
    }
}
