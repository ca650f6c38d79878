/*
 * Stand-in for the Market's billing service (Google Play, in-app billing v2), which these
 * machines don't have. It answers unpaid: a buy page ends cancelled unless a test's own call
 * (pay) paid the item; a paid item then goes the protocol's way, IN_APP_NOTIFY and signed
 * PURCHASE_STATE_CHANGED, signed with a key pair of its own whose public key it tells.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    private final Context context;
    private final KeyPair keyPair;
    // Answers reach the app later, on the main thread, as the Market's broadcasts do.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> paid = new HashSet<String>();
    // Purchases not yet confirmed by the app, by notification id.
    private final Map<String, String> notifications = new LinkedHashMap<String, String>();
    private long lastId = 0;

    public MarketBillingService(Context context) throws GeneralSecurityException {
        this.context = context;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
    }

    // The base64 X.509 key that checks this service's signatures.
    public String getPublicKey() {
        return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    // A test's own call: the user pays for the item on its buy page.
    public void pay(String productId) {
        paid.add(productId);
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        // Billing is always reported supported here; the Market can answer that it is unavailable.
        if ("CHECK_BILLING_SUPPORTED".equals(method))
            return response;
        final long requestId = ++lastId;
        response.putLong("REQUEST_ID", requestId);
        if ("REQUEST_PURCHASE".equals(method)) {
            final String productId = request.getString("ITEM_ID");
            Intent buyPage = new Intent("com.android.vending.billing.BUY_PAGE").putExtra("ITEM_ID", productId);
            response.putParcelable("PURCHASE_INTENT",
                    PendingIntent.getActivity(context, (int) requestId, buyPage, PendingIntent.FLAG_IMMUTABLE));
            handler.post(new Runnable() {
                public void run() {
                    endBuyPage(requestId, productId);
                }
            });
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            final long nonce = request.getLong("NONCE");
            handler.post(new Runnable() {
                public void run() {
                    sendResponseCode(requestId, RESULT_OK);
                    List<String> items = new ArrayList<String>(paid);
                    sendPurchaseStateChanged(nonce, items, new ArrayList<String>(items.size()));
                }
            });
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            // The Market also broadcasts a RESPONSE_CODE for this request; this stub sends only
            // the signed purchase data.
            final long nonce = request.getLong("NONCE");
            final List<String> ids = Arrays.asList(request.getStringArray("NOTIFY_IDS"));
            handler.post(new Runnable() {
                public void run() {
                    List<String> items = new ArrayList<String>();
                    for (String id : ids)
                        items.add(notifications.get(id));
                    sendPurchaseStateChanged(nonce, items, ids);
                }
            });
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            // Notifications are dropped with no RESPONSE_CODE broadcast, where the Market sends
            // one for this request too.
            notifications.keySet().removeAll(Arrays.asList(request.getStringArray("NOTIFY_IDS")));
        }
        return response;
    }

    private void endBuyPage(long requestId, String productId) {
        if (!paid.contains(productId)) {
            sendResponseCode(requestId, RESULT_USER_CANCELED);
            return;
        }
        sendResponseCode(requestId, RESULT_OK);
        String notificationId = "notification-" + requestId;
        notifications.put(notificationId, productId);
        context.sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notificationId));
    }

    private void sendResponseCode(long requestId, int responseCode) {
        context.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", requestId).putExtra("response_code", responseCode));
    }

    // Signed purchase data: an order for each item, purchased, carrying its notification id when
    // one is given.
    private void sendPurchaseStateChanged(long nonce, List<String> items, List<String> notificationIds) {
        try {
            JSONArray orders = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                JSONObject order = new JSONObject()
                        .put("orderId", "order-" + (++lastId))
                        .put("packageName", context.getPackageName())
                        .put("productId", items.get(i))
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0);
                if (i < notificationIds.size())
                    order.put("notificationId", notificationIds.get(i));
                orders.put(order);
            }
            String data = new JSONObject().put("nonce", nonce).put("orders", orders).toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keyPair.getPrivate());
            signer.update(data.getBytes("UTF-8"));
            context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", data)
                    .putExtra("inapp_signature", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
