/*
 * Checks NativeInterface's shared entry points and the StoreGooglePlay and StoreNook backends
 * under Robolectric. init picks a backend from the app name and keeps it until destroy(). Purchase
 * and restore states are turned into engine callbacks, and URL helpers read query parameters and
 * pick the intent to start. For StoreGooglePlay, a MarketBillingService registered as the bound
 * billing service supplies the public key, the buy flow and the signed answers, and main-looper
 * idling delivers them. Engine callbacks are read back with calls(), which drops the getter calls
 * the backends make along the way.
 */
package com.fentario.cags.store.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.g5e.kbrawe.android.KaptainBraweABraweNewWorld;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import engine.Engine;

/**
 * The store's entry points, Google Play and Nook.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private Activity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(KaptainBraweABraweNewWorld.class).setup().get();
        ShadowLog.clear();
    }

    @After
    public void destroy() {
        // Clears the backend so the next test's init can choose again.
        NativeInterface.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MarketBillingService market() throws Exception {
        MarketBillingService market = new MarketBillingService(activity);
        // Registers this instance for the billing action and market package, so the backend's
        // bindService connects to it; without this call, binding fails, as the unsupported test
        // checks.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(Constants.MARKET_BILLING_SERVICE_ACTION).setPackage(Constants.MARKET_PACKAGE),
                new ComponentName(Constants.MARKET_PACKAGE, "MarketBillingService"), market);
        return market;
    }

    @Test
    public void initPicksTheBackendByAppNameOnceUntilDestroyed() {
        NativeInterface.init(activity, "kbrawe.nook");
        // The second init is ignored while a backend exists, so the .nook choice made first stays.
        // An app name with no suffix gives StoreGooglePlay once destroy() has cleared it.
        NativeInterface.init(activity, "kbrawe");
        assertTrue(NativeInterface.Store instanceof StoreNook);
        NativeInterface.destroy();
        NativeInterface.init(activity, "kbrawe");
        assertTrue(NativeInterface.Store instanceof StoreGooglePlay);
    }

    @Test
    public void responsesReachTheEngineCallbackOfTheirState() {
        for (Constants.PurchaseState state : Constants.PurchaseState.values())
            NativeInterface.purchaseResponse(state, "gold", "why");
        for (Constants.RestoreState state : Constants.RestoreState.values())
            NativeInterface.restoreResponse(state, "why");
        // The states map one to one onto callbacks in enum order; only the failed states pass on
        // the reason.
        assertEquals(Arrays.asList("onPurchaseComplete(gold)", "onPurchaseCanceled(gold)", "onPurchaseRefunded(gold)",
                "onPurchaseFailed(gold, why)", "onTransactionComplete()",
                "onRestoreComplete()", "onRestoreCanceled()", "onRestoreFailed(why)"), Engine.calls());
    }

    @Test
    public void queryParameterIsTheDecodedValueOfTheExactKey() {
        assertEquals("1", NativeInterface.getQueryParameter("x://h/p?ean=1&id=2", "ean"));
        assertEquals("2", NativeInterface.getQueryParameter("x://h/p?ean=1&id=2", "id"));
        // Keys are matched whole: xid=1 does not answer for id.
        assertEquals("3", NativeInterface.getQueryParameter("x://h/p?xid=1&id=3", "id"));
        // Values are percent-decoded, so %20 becomes a space, and %26 becomes an ampersand that is
        // part of the value rather than a separator.
        assertEquals("a b&c", NativeInterface.getQueryParameter("x://h/p?id=a%20b%26c", "id"));
        assertNull(NativeInterface.getQueryParameter("x://h/p?ean=1", "id"));
        // A missing key and a URL with no query both give null.
        assertNull(NativeInterface.getQueryParameter("x://h/p", "id"));
    }

    @Test
    public void metaDataAndShopUrls() {
        NativeInterface.init(activity, "kbrawe.nook");
        // STORE_DATA is read from the application's meta-data; an absent key gives null.
        assertEquals("kbrawe-items", NativeInterface.getMetaDataString("STORE_DATA"));
        assertNull(NativeInterface.getMetaDataString("MISSING"));

        Engine.ean = "9781234567897";
        NativeInterface.startIntentForUrl("nookapps://details?ean=1");
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bn.sdk.shop.details", shop.getAction());
        // The shop intent carries Engine.ean, not the ean=1 from the URL, and has no data URI.
        assertEquals("9781234567897", shop.getStringExtra("product_details_ean"));
        assertNull(shop.getData());
        Engine.ean = "";
        NativeInterface.startIntentForUrl("http://example.com/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        // With an empty EAN, an http URL is started as a plain ACTION_VIEW on that URL.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/", view.getDataString());
    }

    @Test
    public void googlePlayBuysCancelsRestoresAndChecksSignatures() throws Exception {
        MarketBillingService market = market();
        Engine.publicKey = market.getPublicKey();
        NativeInterface.init(activity, "kbrawe");
        idle();
        // The last store log line reports billing support once the service is bound and answers
        // RESULT_OK.
        assertTrue(lastStoreLog().endsWith("support: yes; RESULT_OK"));

        assertTrue(NativeInterface.requestPurchase("gold"));
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        idle();
        market.pay("gems");
        NativeInterface.requestPurchase("gems");
        idle();
        // gold was never paid, so its flow ends canceled; gems is paid first and completes,
        // followed by onTransactionComplete().
        assertEquals(Arrays.asList("onPurchaseCanceled(gold)", "onPurchaseComplete(gems)", "onTransactionComplete()"), calls());
        ShadowLog.clear();
        assertTrue(NativeInterface.restorePurchases());
        idle();
        // The restore completes first, then the owned gems is reported again with its own
        // transaction completion.
        assertEquals(Arrays.asList("onRestoreComplete()", "onPurchaseComplete(gems)", "onTransactionComplete()"), calls());

        ShadowLog.clear();
        Engine.publicKey = new MarketBillingService(activity).getPublicKey();
        NativeInterface.requestPurchase("gems");
        idle();
        // With the key of another service instance, the signed answer fails the check and is
        // dropped, so no callback reaches the engine.
        assertEquals(Arrays.asList(), calls());
    }

    @Test
    public void googlePlayWithoutTheBillingServiceIsUnsupported() {
        NativeInterface.init(activity, "kbrawe");
        idle();
        // No billing service is registered, so binding fails, support is logged as no, and both
        // requests are refused at once.
        assertTrue(lastStoreLog().contains("support: no; "));
        assertFalse(NativeInterface.requestPurchase("gold"));
        assertFalse(NativeInterface.restorePurchases());
    }

    @Test
    public void nookOpensTheShopForTheEanAndReportsCanceled() {
        NativeInterface.init(activity, "kbrawe.nook");
        Engine.ean = "9781234567897";
        assertTrue(NativeInterface.requestPurchase("gold"));
        assertEquals("9781234567897", shadowOf(activity).getNextStartedActivity().getStringExtra("product_details_ean"));
        // The Nook backend does not finish a purchase itself: it opens the shop for the EAN and
        // reports the purchase canceled.
        assertTrue(calls().contains("onPurchaseCanceled(gold)"));
        Engine.ean = "";
        // An empty EAN leaves nothing to open, so the request returns false and starts no
        // activity.
        assertFalse(NativeInterface.requestPurchase("gold"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String lastStoreLog() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("store");
        // Takes the latest message under the store tag; this throws if nothing was logged under
        // that tag.
        return logs.get(logs.size() - 1).msg;
    }

    // The engine's callbacks, without its getters.
    private static java.util.List<String> calls() {
        java.util.List<String> calls = Engine.calls();
        // removeAll drops every occurrence, since a getter may be called more than once per
        // request.
        calls.removeAll(Arrays.asList("getEan()", "getPublicKey()"));
        return calls;
    }
}
