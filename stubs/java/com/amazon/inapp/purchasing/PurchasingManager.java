/*
 * Stand-in for Amazon's in-app purchasing client, which no registry here serves. It answers
 * unpaid: a purchase fails with no receipt unless a test's own call (entitle) has entitled the
 * SKU; it then succeeds once with a receipt and is ALREADY_ENTITLED after that. Purchase updates
 * list the entitled SKUs' receipts, a page at a time. Each answer comes later on the main thread
 * through the "com.amazon.inapp.purchasing.NOTIFY" broadcast that ResponseReceiver receives.
 */
package com.amazon.inapp.purchasing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PurchasingManager {
    static final String EXTRA_REQUEST_ID = "requestId";
    // receipts in one page of purchase updates
    static final int PAGE_SIZE = 3;

    private static BasePurchasingObserver observer;
    // answers not yet delivered, by request id
    private static final Map<String, Object> answers = new HashMap<String, Object>();
    // SKUs the user owns, in the order bought, and those whose purchase went through
    private static final List<String> entitled = new ArrayList<String>();
    private static final List<String> delivered = new ArrayList<String>();
    private static int lastRequestId = 0;

    // A test's own call: the user pays for the SKU.
    public static synchronized void entitle(String sku) {
        if (!entitled.contains(sku))
            entitled.add(sku);
    }

    public static synchronized void registerObserver(BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        answer(Boolean.FALSE);
    }

    public static synchronized String initiateGetUserIdRequest() {
        return answer(new GetUserIdResponse("stand-in-user"));
    }

    public static synchronized String initiatePurchaseRequest(String sku) {
        String requestId = String.valueOf(++lastRequestId);
        PurchaseResponse response;
        if (!entitled.contains(sku))
            response = new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.FAILED, null);
        else if (delivered.contains(sku))
            response = new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, null);
        else {
            delivered.add(sku);
            response = new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt(sku));
        }
        send(requestId, response);
        return requestId;
    }

    public static synchronized String initiatePurchaseUpdatesRequest(Offset offset) {
        int end = Math.min(offset.index + PAGE_SIZE, entitled.size());
        List<Receipt> receipts = new ArrayList<Receipt>();
        for (int i = offset.index; i < end; i++)
            receipts.add(new Receipt(entitled.get(i)));
        return answer(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
                receipts, end < entitled.size(), new Offset(end)));
    }

    private static String answer(Object response) {
        String requestId = String.valueOf(++lastRequestId);
        send(requestId, response);
        return requestId;
    }

    private static void send(String requestId, Object response) {
        answers.put(requestId, response);
        observer.context.sendBroadcast(new Intent("com.amazon.inapp.purchasing.NOTIFY").putExtra(EXTRA_REQUEST_ID, requestId));
    }

    static void deliver(String requestId) {
        Object response;
        synchronized (PurchasingManager.class) {
            response = answers.remove(requestId);
        }
        if (response instanceof Boolean)
            observer.onSdkAvailable((Boolean) response);
        else if (response instanceof GetUserIdResponse)
            observer.onGetUserIdResponse((GetUserIdResponse) response);
        else if (response instanceof PurchaseResponse)
            observer.onPurchaseResponse((PurchaseResponse) response);
        else if (response instanceof PurchaseUpdatesResponse)
            observer.onPurchaseUpdatesResponse((PurchaseUpdatesResponse) response);
    }
}
