/*
 * Implements the store through Amazon's in-app purchasing SDK, acting as its purchasing observer.
 * Construction registers the SDK's response receiver and this observer, then asks for the user id;
 * that reply starts a restore of all past purchases. Purchases are tracked by product id and by
 * request id so each response reaches native code once. Restores page through purchase updates
 * until none remain and then report completion.
 */
package com.fentario.cags.store.android;

import android.content.IntentFilter;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.ResponseReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreAmazon extends BasePurchasingObserver implements IStore {
    public static final String NAME = "Amazon Appstore";
    
    public StoreAmazon(){
        // NativeInterface.Activity must already be set, as init does before constructing this.
        super(NativeInterface.Activity);
        
        // Registers the BroadcastReceiver that receives the responses of the Amazon in-app purchasing service
        NativeInterface.Activity.registerReceiver(responseReceiver, 
                new IntentFilter("com.amazon.inapp.purchasing.NOTIFY"));
        
        registerAsObserver();
        requestUserId();
    }
    
    protected void registerAsObserver(){
        Log.w(NAME, "Registering as observer.");
        PurchasingManager.registerObserver(this);
    }
    
    protected void requestUserId(){
        Log.w(NAME, "Requesting User ID.");
        PurchasingManager.initiateGetUserIdRequest();
    }
    
    @Override
    public void destroy() {
        
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void onResume() {
        
    }

    @Override
    public boolean requestProductInfo(String productId) {
        return false;
    }

    /**
     * Products with a purchase in flight; a purchase response is forwarded only for ids listed
     * here.
     */
    private ArrayList<String> purchaseProductIds = new ArrayList<String>();
    @Override
    public boolean requestPurchase(String productId) {
        purchaseProductIds.add(productId);
        // The returned request id lets a response that has no receipt be traced back to its
        // product.
        String requestId = PurchasingManager.initiatePurchaseRequest(productId);
        requestIdToProductIdMap.put(requestId, productId);
        return true;
    }

    @Override
    public boolean restorePurchases() {
        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
        return true;
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        // Any status other than SUCCESSFUL or ALREADY_ENTITLED is reported as a cancellation.
        Constants.PurchaseState state = Constants.PurchaseState.CANCELED;
        switch(purchaseResponse.getPurchaseRequestStatus()) {
            case SUCCESSFUL: case ALREADY_ENTITLED:
                state = Constants.PurchaseState.PURCHASED;
                break;
        }
        String productId = null;
        if(purchaseResponse.getReceipt() != null)
            productId = purchaseResponse.getReceipt().getSku();
        else 
            productId = requestIdToProductIdMap.get(purchaseResponse.getRequestId());
        Log.w(NAME, "onPurchaseResponse: " + state.toString());
        // Each product id is removed on its first response, so a repeated or unrequested response
        // is not forwarded. A purchase is followed by a COMPLETE report.
        if(productId != null && purchaseProductIds.contains(productId)) {
            purchaseProductIds.remove(productId);
            NativeInterface.purchaseResponse(state, productId);
            if(state == Constants.PurchaseState.PURCHASED)
                NativeInterface.purchaseResponse(Constants.PurchaseState.COMPLETE, productId);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        if(purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() 
                == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
            // Restored receipts are reported as purchases, with no COMPLETE after each one.
            for(Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                Log.w(NAME, "onPurchaseUpdatesResponse: " + Constants.PurchaseState.PURCHASED.toString());
                NativeInterface.purchaseResponse(Constants.PurchaseState.PURCHASED, receipt.getSku());
            }
            // Further pages trigger a new request from the returned offset. Restore completion is
            // reported only after the last page, or at once when the status is not SUCCESSFUL.
            if(purchaseUpdatesResponse.isMore()){
                PurchasingManager.initiatePurchaseUpdatesRequest(purchaseUpdatesResponse.getOffset());
                return;
            }
        }
        NativeInterface.restoreResponse(Constants.RestoreState.COMPLETE);
    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
        // Whatever the user id reply contains, it starts a full restore from the beginning.
        restorePurchases();
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        if (isSandboxMode) {
            Log.i(NAME, "sandbox mode");
          }
    }

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * this receiver and the map exist when the constructor registers and makes requests.
     */
    private final ResponseReceiver responseReceiver = new ResponseReceiver();
    // keeps track of all current purchase requests
    private final Map<String, String> requestIdToProductIdMap = new HashMap<String, String>();
}
