/*
 * Runs the StoreAmazon and StoreSamsung backends under Robolectric and checks which callbacks
 * reach the engine, as read back through Engine.calls(). Each test starts from a fresh activity
 * set as NativeInterface.Activity, with an empty Plasma item list and an empty log. It picks the
 * backend through init with an app name suffix and drives requests through NativeInterface.
 * Answers arrive as main-looper tasks, so the looper is idled before anything is checked, and
 * NativeInterface.destroy() after each test lets the next init choose a backend again.
 */
package com.fentario.cags.store.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.g5e.kbrawe.android.KaptainBraweABraweNewWorld;
import com.samsungapps.plasma.Plasma;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import engine.Engine;

/**
 * The Amazon and Samsung store backends on their billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAmazonSamsungTest {

    @Before
    public void launch() {
        NativeInterface.Activity = Robolectric.buildActivity(KaptainBraweABraweNewWorld.class).setup().get();
        Plasma.clear();
        // Clearing the log also empties Engine.calls(), as the assertions below rely on: after
        // each clear, only later callbacks are listed.
        ShadowLog.clear();
    }

    @After
    public void destroy() {
        NativeInterface.destroy();
    }

    private static void init(String appName) {
        NativeInterface.init(NativeInterface.Activity, appName);
        // Idling runs the backend's start-up work; for StoreAmazon that includes a restore, so
        // onRestoreComplete() is then the latest call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleAfter(boolean requested) {
        // A false return means the backend refused the request, so no answer would arrive to
        // check.
        assertTrue(requested);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void amazonInitRestoresAndPurchasesAnswerUnpaidUnlessEntitled() {
        init("kbrawe.amzn");
        assertTrue(NativeInterface.Store instanceof StoreAmazon);
        assertEquals("onRestoreComplete()", Engine.calls().get(Engine.calls().size() - 1));
        ShadowLog.clear();
        idleAfter(NativeInterface.requestPurchase("amzn.gold"));
        PurchasingManager.entitle("amzn.gems");
        idleAfter(NativeInterface.requestPurchase("amzn.gems"));
        // An answer for a product nobody waits for is dropped.
        PurchasingManager.initiatePurchaseRequest("amzn.gems");
        shadowOf(Looper.getMainLooper()).idle();
        // gold was never entitled, so it is answered as canceled; the stray answer for gems adds
        // nothing after onTransactionComplete().
        assertEquals(Arrays.asList("onPurchaseCanceled(amzn.gold)", "onPurchaseComplete(amzn.gems)", "onTransactionComplete()"), Engine.calls());
    }

    @Test
    public void amazonRestoreReadsEveryPageAndCompletesOnce() {
        init("kbrawe.amzn");
        for (int i = 0; i < 5; i++)
            PurchasingManager.entitle("amzn.item" + i);
        ShadowLog.clear();
        idleAfter(NativeInterface.restorePurchases());
        for (int i = 0; i < 5; i++)
            assertTrue(Engine.calls().contains("onPurchaseComplete(amzn.item" + i + ")"));
        // All five entitlements must be reported by the one restore, with onRestoreComplete() sent
        // exactly once.
        assertEquals(1, Collections.frequency(Engine.calls(), "onRestoreComplete()"));
    }

    @Test
    public void samsungPurchasesWaitForTheListsAndOwnedManagedItemsAreReported() {
        Plasma.addItem("kbrawe-items", "1", "\"id\":\"gold\",\"managed\":true");
        Plasma.addItem("kbrawe-items", "2", "\"id\":\"potion\"");
        Plasma.addItem("kbrawe-items", "3", "\"id\":\".sword\",\"managed\":true");
        // Only the first three entries parse, so store.products ends up with three; items 2 and 3
        // are paid before init.
        Plasma.addItem("kbrawe-items", "4", "not json");
        Plasma.pay("2");
        Plasma.pay("3");
        init("kbrawe.smsn");
        StoreSamsung store = (StoreSamsung) NativeInterface.Store;
        assertTrue(NativeInterface.requestPurchase("gold"));
        // The purchase is accepted but held until the item lists load, so nothing has reached the
        // engine yet.
        assertEquals(Arrays.asList(), Engine.calls());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, store.products.size());
        idleAfter(NativeInterface.restorePurchases());
        Plasma.pay("1");
        idleAfter(NativeInterface.requestPurchase("gold"));
        // After idling, the unpaid gold is canceled. The restore reports only the paid managed
        // item, with its leading-dot id prefixed by the package name, and skips the unmanaged
        // potion. Paying gold then completes it, and no onTransactionComplete() follows on this
        // backend.
        assertEquals(Arrays.asList("onPurchaseCanceled(gold)", "onPurchaseComplete(com.g5e.kbrawe.android.sword)",
                "onPurchaseComplete(gold)"), Engine.calls());
        // Owned and managed: reported at once, with no new request.
        ShadowLog.clear();
        idleAfter(NativeInterface.requestPurchase("gold"));
        assertEquals(Arrays.asList("onPurchaseComplete(gold)"), Engine.calls());
        // Nothing is left waiting in purchaseProductIds.
        assertTrue(store.purchaseProductIds.isEmpty());
    }

    @Test
    public void samsungFailedListStillRunsTheWaitingRequests() {
        init("kbrawe.smsn");
        StoreSamsung store = (StoreSamsung) NativeInterface.Store;
        assertTrue(NativeInterface.requestPurchase("gold"));
        idleAfter(NativeInterface.restorePurchases());
        // With no items added the list request fails, yet the waiting purchase and restore are
        // both taken off pendingRequests without any engine callback.
        assertTrue(store.pendingRequests.isEmpty());
        assertEquals(Arrays.asList(), Engine.calls());
    }
}
