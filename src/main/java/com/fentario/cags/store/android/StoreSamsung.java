/*
 * Implements the store over Samsung's Plasma SDK. Requests run against a product map that is built
 * lazily: the first request queues itself and fetches the item list and then the purchased-item
 * list, and the second reply builds the products and runs every queued request. Products come from
 * JSON in each item's reserved field. Managed products remember their purchase, so restores and
 * repeat purchases are answered locally. Each SDK call takes the next transactionId, and purchase
 * transactions map back to the product that was asked for.
 */
package com.fentario.cags.store.android;

import android.util.Log;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreSamsung implements IStore, PlasmaListener { 
    public static final String NAME = "Samsung Store";

    public StoreSamsung() {
        pendingRequests = new LinkedList<Runnable>();
        // Plasma is configured from the activity's STORE_DATA meta-data, so
        // NativeInterface.Activity must already be set.
        plasma = new Plasma(NativeInterface.getMetaDataString(META_TAG_STORE_DATA), NativeInterface.Activity);
        plasma.setDeveloperFlag(1);
        plasma.setPlasmaListener(this);
    }
    @Override
    public void destroy() {
        plasma.setPlasmaListener(null);
        plasma = null;
        pendingRequests.clear();
    }

    @Override
    public void onStart() {
        // nothing to do for Samsung
    }

    @Override
    public void onResume() {
        // nothing to do for Samsung
    }

    @Override
    public boolean requestProductInfo(String productId) {
        // nothing to do for Samsung
        return false;
    }


    @Override
    public boolean requestPurchase(final String productId) {
        // Returns true even though the work may be queued. An unknown product id, or a product
        // list that failed to load, produces no response at all.
        postRequest(new Runnable() {
            public void run() {
                Product curProduct = null;
                if(products != null) {
                    for(Product product : products.values()) {
                        if(product.id.equals(productId)) {
                            curProduct = product;
                            break;
                        }
                    }
                }
                
                if(curProduct != null) {
                    // A managed product already owned is reported as purchased without contacting
                    // the store.
                    if(curProduct.managed && curProduct.purchased)
                        NativeInterface.purchaseResponse(Constants.PurchaseState.PURCHASED, curProduct.id);
                    else {
                        // The product is stored under the current transaction id before that id is
                        // incremented, so the finish callback can find it.
                        purchaseProductIds.put(transactionId, curProduct.id);
                        plasma.requestPurchaseItem(transactionId++, curProduct.itemId);
                    }
                }
            }
        });
        return true;
    }
    
    @Override
    public boolean restorePurchases() {
        postRequest(new Runnable(){
            public void run() {
                // Reports each managed product marked purchased; with no product list, nothing is
                // reported.
                if(products != null)
                    for(Product product : products.values())
                        if(product.managed && product.purchased)
                            NativeInterface.purchaseResponse(Constants.PurchaseState.PURCHASED, product.id);
            }
        });
        return true;
    }
    
    // runs the request at once if the product list is known, otherwise queues it and fetches the list
    protected void postRequest(final Runnable request) {
        if(products == null) {
            // Only the first queued request starts the fetch; later requests wait in the queue for
            // the same reply.
            boolean first = pendingRequests.isEmpty();
            pendingRequests.add(request);
            if(first)
                NativeInterface.Activity.runOnUiThread(new Runnable(){
                    public void run() { plasma.requestItemInformationList(transactionId++, 1, 1000); }
                });
        } else
            request.run();
    }

    /**
     * Maps known Plasma status codes to their names and any other code to its decimal text, so
     * 9207 gives STATUS_CODE_ITEMIDNOTFOUND and 42 gives "42".
     */
    protected String getPlasmaStatusCodeString(int statusCode) {
        switch(statusCode) {
            case 100: 
                return "STATUS_CODE_CANCEL";
            case 9211: 
                return "STATUS_CODE_INVALIDACCOUNT";
            case 9205: 
                return "STATUS_CODE_INVALIDCREDITCARD";
            case 9201: 
                return "STATUS_CODE_ITEMGROUPIDNOTFOUND";
            case 9207: 
                return "STATUS_CODE_ITEMIDNOTFOUND";
            case 200: 
                return "STATUS_CODE_NETWORKERROR";
            case 9203: 
                return "STATUS_CODE_PAYMENTIDNOTFOUND";
            case 9000: 
                return "STATUS_CODE_PROCESSERROR";
            case 9200: 
                return "STATUS_CODE_SERVICEUNAVAILABLE";
            case 0: 
                return "STATUS_CODE_SUCCESS";
            default: 
                return String.valueOf(statusCode);
        }
    }
    
    @Override
    public void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket purchaseTicket) {
    }

    @Override
    public void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation purchaseItemInfo) {
        Log.i(NAME, "onPurchaseItemFinished()");
        // A purchase counts only with status 0 and an item present in the product map; anything
        // else is reported as canceled.
        Product product = null; 
        if(purchaseItemInfo != null) 
            product = products.get(purchaseItemInfo.getItemId());
        
        Constants.PurchaseState state = Constants.PurchaseState.CANCELED;
        if(product != null && statusCode == 0) {
            state = Constants.PurchaseState.PURCHASED;
            // Only managed products keep the purchased flag that later restores and repeat
            // purchases rely on.
            if(product.managed) product.purchased = true;
        }
        // Without a known item (a cancelled purchase) the product asked for is reported.
        String productId = purchaseProductIds.remove(transactionId);
        NativeInterface.purchaseResponse(state, product != null ? product.id : productId);
    }
    
    @Override
    public void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInfoList) {
        Log.i(NAME, "onItemInformationListReceived("+transactionId+","+statusCode+","+ (itemInfoList  == null ? "null" : itemInfoList.size()) +")");
      
        // On failure products stays null, so each queued request runs and finds nothing. The next
        // request then starts a fresh fetch, because the queue is empty again.
        if (statusCode != 0 || itemInfoList == null)
        {
            // the item list is unavailable, run the pending requests without products
            while(!pendingRequests.isEmpty()) pendingRequests.poll().run();
            return;
        }
        // The item list is kept until the purchased list arrives, because products are built only
        // then.
        this.itemInfoList = itemInfoList;
        // this.transactionId is needed here because the parameter of the same name shadows the
        // field.
        plasma.requestPurchasedItemInformationList(this.transactionId++, 1, 1000);
    }

    @Override
    public void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> purchasedItemInformationList) {
        Log.i(NAME, "onPurchasedItemInformationListReceived("+transactionId+","+statusCode+","+ (purchasedItemInformationList == null ? "null" : purchasedItemInformationList.size()) +")");
      
        // If this list fails too, products stays null and the queue is drained without products.
        if (statusCode == 0 && purchasedItemInformationList != null)
        {
            products = new HashMap<String, Product>();
            // An item whose reserved field fails to parse is logged and left out of the map.
            for(ItemInformation info : itemInfoList) try {
                Product product = new Product(info);
                products.put(info.getItemId(), product);
                Log.i(NAME, product.toString());
            } catch (JSONException e) { Log.e(NAME, e.toString()); }

            for(PurchasedItemInformation info : purchasedItemInformationList) {
                Product product = products.get(info.getItemId());
                if(product != null && product.managed) product.purchased = true;
            }
        }
        while(!pendingRequests.isEmpty()) pendingRequests.poll().run();
    }

    protected Plasma plasma; // Samsung store service
    /**
     * Starts at zero and grows by one per Plasma call; list requests and purchase requests share
     * it.
     */
    protected int transactionId;
    protected List<ItemInformation> itemInfoList = null;
    /**
     * Keyed by Plasma item id; null until both lists have loaded.
     */
    protected Map<String, Product> products = null;
    protected Queue<Runnable> pendingRequests = null;
    // the product each purchase asked for, by transaction id
    protected Map<Integer, String> purchaseProductIds = new HashMap<Integer, String>();
    final private String META_TAG_STORE_DATA = "STORE_DATA";
    /**
     * One store item: itemId is Plasma's id, and id is the product id used with native code.
     */
    final class Product {
        final String id;
        final String itemId;
        final boolean managed;
        boolean purchased;
        public Product(ItemInformation info) throws JSONException {
            this.itemId = info.getItemId();
            // The reserved field holds JSON members without braces, so braces are added. For the
            // text "id":".gems","managed":true in a package named p.q, id becomes p.q.gems and
            // managed is true.
            JSONObject product = new JSONObject("{" + info.getReserved1() + "}");
            String productId = product.getString("id");
            this.id = (productId.startsWith(".") ? NativeInterface.Activity.getPackageName() : "") + productId;
            // A missing managed key means the product is unmanaged.
            this.managed = product.has("managed") && product.getBoolean("managed");
        }
        /**
         * This overload takes an ItemInformation, so it does not replace Object.equals.
         */
        public boolean equals(ItemInformation info) {
            return itemId.equals(info.getItemId());
        }
        @Override
        public String toString() {
            return "Product [id=" + id + ", itemId=" + itemId
                    + ", managed=" + managed + "]";
        }
    }
}
