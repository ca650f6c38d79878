/*
 * Connects the app to one in-app store backend, chosen by app name, and passes store results on to
 * native code. init records the activity, looks up its startIntentSender by reflection and builds
 * the single Store; the request methods then delegate to it. Backends report back through
 * purchaseResponse and restoreResponse, which map states onto native callbacks. destroy clears the
 * shared state so init can run again. The helper methods parse query parameters, read activity
 * meta-data and open shop pages for the Nook backend.
 */
package com.fentario.cags.store.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Method;

public class NativeInterface {

    /**
     * The host activity, shared with every backend and helper here; null until init runs and again
     * after destroy.
     */
    public static Activity Activity = null;
    public static IStore Store = null;
    /**
     * Name of the created backend, shown in the duplicate-init warning; empty after destroy.
     */
    public static String StoreName;
    
    public static void init(Activity activity, String appName) {
        // Only one backend can exist, so a second init is ignored until destroy clears Store.
        if(Store != null) {
            Log.w("store", "[store] Unable to create Store Manager, '" + StoreName + "' already exists.");
            return;
        }
        
        // to get StartIntentSender method
        Activity = activity;
        try {
            // If the lookup fails the field stays null, and buyPageIntentResponse then sends the
            // pending intent directly.
            startIntentSender = Activity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            Log.w("store", "[store] SecurityException occured on getting method startIntentSender.");
        } catch (NoSuchMethodException e) {
            Log.w("store", "[store] NoSuchMethodException occured on getting method startIntentSender.");
        }
        Log.i("store", "[store] Creating store for prefix: " + appName);

        // choose service and create
        StoreName = "";
        // The app name picks the backend: ".amzn" means Amazon, ".nook" means Nook, ".smsn" means
        // Samsung, anything else Google Play.
        if(appName.contains(".amzn")){
            StoreName = StoreAmazon.NAME;
            Store = new StoreAmazon();
        }
        else if(appName.contains(".nook")) {
            StoreName = StoreNook.NAME;
            Store = new StoreNook();
        }else if(appName.contains(".smsn")) {
            StoreName = StoreSamsung.NAME;
            Store = new StoreSamsung();
        }else {
            StoreName = StoreGooglePlay.NAME;
            Store = new StoreGooglePlay(Activity);
        }
        Log.i("store", "[store] Created store: " + StoreName);
    }
    
    /**
     * Does nothing when no store exists; otherwise the backend is released first, then the
     * activity and method references are dropped.
     */
    public static void destroy() {
        if(Store != null) {
            Store.destroy();
            Activity = null;
            Store = null;
            startIntentSender = null;
            StoreName = "";
        }
    }

    public static void onStart() {
        if(Store != null) Store.onStart();
    }

    public static void onResume() {
        if(Store != null) Store.onResume();
    }

    public static void checkBillingSupportedResponse(boolean supported, String message) {
        Log.i("store", "[store] Checked store support: " + (supported ? "yes; " : "no; ") + message);
        
    }
    
    /**
     * Requires a prior init: this call and the next two use Store without checking it for null.
     */
    public static boolean requestProductInfo(String productId) {
        return Store.requestProductInfo(productId);
    }

    public static boolean requestPurchase(String productId) {
        return Store.requestPurchase(productId);
    }

    public static boolean restorePurchases() {
        return Store.restorePurchases();
    }
    
    /**
     * These are the activity-start-intent callback method signature.
     */
    private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
        IntentSender.class, Intent.class, int.class, int.class, int.class 
    };
    
    private static Method startIntentSender;
    /**
     * Launches a store's buy page through the activity's startIntentSender, passing the sender,
     * the fill-in intent and zero for flags mask, flag values and extra flags. When that method
     * was not found, the pending intent is sent directly instead. Failures on either path are
     * logged and not rethrown.
     */
    public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        if (startIntentSender != null) {
            try {
                Object args[] = new Object[5];
                args[0] = pendingIntent.getIntentSender();
                args[1] = intent;
                args[2] = Integer.valueOf(0);
                args[3] = Integer.valueOf(0);
                args[4] = Integer.valueOf(0);
                startIntentSender.invoke(Activity, args);
            } catch (Exception e) { // IllegalAccessException, InvocationTargetException, SendIntentException
                Log.e("store", "[store] Error starting activity.", e);
                return;
            }
        } else {

            // no startIntentSender available, send the pending intent directly
            try {
                // Sends the pending intent with intent as fill-in and request code 0.
                pendingIntent.send(Activity, 0, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.e("store", "[store] Error starting activity.", e);
                return;
            }
        }
    }

    /**
     * Reports with an empty error message.
     */
    public static void purchaseResponse(Constants.PurchaseState state, String productId) {
        purchaseResponse(state, productId, "");
    }
    
    /**
     * COMPLETE marks the end of a transaction and ignores productId. Each other listed state
     * passes the product to its own native callback, and any state not listed here is dropped.
     */
    public static void purchaseResponse(Constants.PurchaseState state, String productId, String errorMessage) {
        switch(state){
            case COMPLETE: onTransactionComplete(); break;
            case PURCHASED: onPurchaseComplete(productId); break;
            case CANCELED: onPurchaseCanceled(productId); break;
            case REFUNDED: onPurchaseRefunded(productId); break;
            case FAILED: onPurchaseFailed(productId, errorMessage); break;
            default: break;
        }
    }
    public static native void onPurchaseComplete(String productId);
    public static native void onPurchaseCanceled(String productId);
    public static native void onPurchaseRefunded(String productId);
    public static native void onPurchaseFailed(String productId, String errorMessage);
    public static native void onTransactionComplete();

    public static void restoreResponse(Constants.RestoreState state) {
        restoreResponse(state, "");
    }
    /**
     * ABORTED maps to the canceled callback, and only ERROR passes the message on.
     */
    public static void restoreResponse(Constants.RestoreState state, String errorMessage) {
        switch(state){
            case COMPLETE: onRestoreComplete(); break;
            case ABORTED: onRestoreCanceled(); break;
            case ERROR: onRestoreFailed(errorMessage); break;
            default: break;
        }
    }
    public static native void onRestoreComplete();
    public static native void onRestoreCanceled();
    public static native void onRestoreFailed(String errorMessage);
    
    /**
     * Returns the decoded value of key in the URL's query, or null when there is no '?' or no
     * match. The key is percent-encoded before the search, and a hit counts only if it stands at
     * the start or after an '&' and is directly followed by '='. For "x?ab=1&b=2" and key "b", the
     * hit at index 1 is rejected because 'a' precedes it; the search resumes and returns "2".
     */
    public static String getQueryParameter(String url, String key) {
        String value = null;
        int query = url.indexOf('?');
        if(query != -1) {
            String queryString = url.substring(query+1);
            String encodedKey = Uri.encode(key, /*allow*/null);
            int encodedKeyLength = encodedKey.length();
            int index = 0;
            // Starting past this index, the remaining text is too short to hold the key plus an
            // '='.
            int end = queryString.length() - (encodedKeyLength + 1);
            while(index <= end) {
                int keyIndex = queryString.indexOf(encodedKey, index);
                if(keyIndex == -1) break;
                
                int eqIndex = keyIndex + encodedKeyLength;
                if(eqIndex >= queryString.length()) break;
                
                // Moving past the '=' position makes each pass search further along, so the loop
                // always ends.
                index = eqIndex + 1;
                if(queryString.charAt(eqIndex) == '=') {
                    // Are we the first name/value pair?
                    if(keyIndex == 0 || queryString.charAt(keyIndex - 1) == '&') {
                        // Find the next '&'
                        int nextAmpersandIndex = queryString.indexOf('&', eqIndex);
                        if (nextAmpersandIndex == -1) {
                            nextAmpersandIndex = queryString.length();
                        }

                        // Extract the name and value
                        value = Uri.decode(queryString.substring(eqIndex+1, nextAmpersandIndex));
                        break;
                    }
                }
            }
        }
        return value;
    }
    
    public static native String getEan();
    public static native String getPublicKey();

    /**
     * Looks up a meta-data entry of the component that launched the activity and returns it as a
     * string. Returns null when the metadata or the key is absent or the component is unknown,
     * logging which case occurred.
     */
    public static String getMetaDataString( String key ) {
        try {
            ActivityInfo info = NativeInterface.Activity.getPackageManager().getActivityInfo( NativeInterface.Activity.getIntent().getComponent(),
                    PackageManager.GET_META_DATA );
            if(info.metaData != null) {
                Object value =  info.metaData.get( key );
                if(value != null)
                    return value.toString();
                Log.e("store", "[store] Could not find key: " + key);
            } else
                Log.e("store", "[store] Could not find metadata for key: " + key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("store", "[store] NameNotFoundException for: " + key);
        }
        return null;
    }
    /**
     * Returns true whenever startActivity returns normally.
     */
    public static boolean startIntentForUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String ean = getEan();
        // A non-empty EAN turns the view into a Nook shop request, as in the other openUrl.
        if(ean != null && !ean.equals("")) {
            intent.setAction("com.bn.sdk.shop." + uri.getHost());
            intent.setData(null);
            intent.putExtra("product_details_ean", ean);
        }
        Activity.startActivity(intent);
        return true;
    }
}
