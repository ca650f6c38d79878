/*
 * Checks services that the launcher activity wires up. Push-message extras on its launch intent
 * and on later intents become toasts, and a Facebook login started through FacebookManager ends in
 * the engine's onLogin or onLoginCanceled. com.fentario.cags.android.NativeInterface picks a
 * hardware id from fallbacks, and its openUrl starts either a view intent or a shop intent. Each
 * test first builds KaptainBraweABraweNewWorld with setup(), and the static calls then act through
 * that activity, as the started-activity checks show. Results are read from Robolectric's shadows:
 * toasts, started activities and the engine calls logged in order.
 */
package com.g5e.kbrawe.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.fentario.cags.fb.android.FacebookManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import engine.Engine;

/**
 * Push messages, Facebook login, the device id and URL opening.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherServicesTest {

    @Test
    public void pushMessagesShowAsToasts() {
        ActivityController<KaptainBraweABraweNewWorld> controller = Robolectric.buildActivity(
                KaptainBraweABraweNewWorld.class, new Intent().putExtra("PUSH_RECEIVE_EVENT", "Level 9 is out")).setup();
        assertEquals("Pushwoosh message: Level 9 is out", ShadowToast.getTextOfLatestToast());
        controller.newIntent(new Intent().putExtra("REGISTER_EVENT", "token"));
        assertEquals("Pushwoosh registered.", ShadowToast.getTextOfLatestToast());
        // An intent with neither push extra shows no toast, so the count stays at the two shown
        // above.
        controller.newIntent(new Intent().putExtra("OTHER", "x"));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void facebookLoginGoesBackToTheEngine() {
        Activity activity = Robolectric.buildActivity(KaptainBraweABraweNewWorld.class).setup().get();
        // Clears what startup logged, so the engine calls compared below are only the two login
        // results.
        ShadowLog.clear();
        // Two rounds: the first returns RESULT_OK with an access_token extra, the second
        // RESULT_CANCELED with no data.
        for (Intent result : new Intent[] { new Intent().putExtra("access_token", "token-1"), null }) {
            FacebookManager.login("app-1");
            // The login's activity is looked for only after the main looper has run, so a start
            // that login posts is found.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
            // The app id passed to login must reach the started activity as its client_id extra.
            assertEquals("app-1", login.intent.getStringExtra("client_id"));
            shadowOf(activity).receiveResult(login.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        assertEquals(Arrays.asList("onLogin(token-1)", "onLoginCanceled()"), Engine.calls());
    }

    @Test
    public void deviceIdFallsBackPastAMissingSettingsId() {
        Activity activity = Robolectric.buildActivity(KaptainBraweABraweNewWorld.class).setup().get();
        // Before ANDROID_ID is cleared, the device name set here is what must come back.
        ShadowBuild.setDevice("kbrawe-device");
        assertEquals("kbrawe-device", com.fentario.cags.android.NativeInterface.getUniqueHardwareId());
        // An empty ANDROID_ID and an empty device name are both passed over, so the id falls back
        // to the model name.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        ShadowBuild.setDevice("");
        ShadowBuild.setModel("kbrawe-model");
        assertEquals("kbrawe-model", com.fentario.cags.android.NativeInterface.getUniqueHardwareId());
    }

    @Test
    public void openUrlViewsPlainUrlsAndOpensTheShopForNookRatings() {
        Activity activity = Robolectric.buildActivity(KaptainBraweABraweNewWorld.class).setup().get();
        com.fentario.cags.android.NativeInterface.openUrl("http://example.com/");
        // A plain http URL is started as an intent whose data is the URL itself.
        assertEquals("http://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        // A nookapps details URL instead starts the shop action, with the ean query value (here
        // 9781234567897, passed through unchanged) as an extra and no data URI.
        com.fentario.cags.android.NativeInterface.openUrl("nookapps://details?ean=9781234567897");
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bn.sdk.shop.details", shop.getAction());
        assertEquals("9781234567897", shop.getStringExtra("product_details_ean"));
        assertNull(shop.getData());
    }
}
