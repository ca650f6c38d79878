/*
 * Starts the app as the launcher would: it looks up the package's launch intent, checks that it
 * names KaptainBraweABraweNewWorld, and runs that activity through setup and then pause, stop and
 * destroy. In between, it checks the screen and the engine calls that Engine.calls() returns in
 * order. The GL view must be the first child of the content view, and every listed environment
 * variable must be put before kdInitNative and none after. kdShutdownNative must be the last call
 * once the activity is destroyed.
 */
package com.g5e.kbrawe.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import engine.Engine;

/**
 * The start: the launcher activity from its manifest entry, in its host Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launches() {
        // The launch intent comes from the manifest's launcher entry, so the next assertion fails
        // if the manifest points at a different activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.g5e.kbrawe.android");
        assertEquals(KaptainBraweABraweNewWorld.class.getName(), launch.getComponent().getClassName());
        ActivityController<KaptainBraweABraweNewWorld> controller =
                Robolectric.buildActivity(KaptainBraweABraweNewWorld.class, launch).setup();
        // Runs work that the start posted to the main looper before the screen and the calls are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        KaptainBraweABraweNewWorld activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // These two lines only print what the screen and the engine saw, for reading when an
        // assertion below fails.
        System.out.println("screen: " + content.getChildCount() + " view(s), " + content.getChildAt(0));
        System.out.println("engine: " + Engine.calls());

        assertSame(activity.GlView, content.getChildAt(0));
        List<String> calls = Engine.calls();
        int init = calls.indexOf("kdInitNative()");
        // indexOf gives -1 when kdInitNative never ran and 0 when it was the first call, so this
        // requires it to come after at least one other engine call.
        assertTrue(init > 0);
        for (String name : new String[] { "KD_APK_PATH", "KD_APP_PATH", "KD_DATA_PATH", "KD_CACHE_PATH", "KD_APP_ID", "KD_JAR_VERSION", "KD_ANDROID_ID" })
            assertTrue(name, Engine.environment.containsKey(name));
        // Nothing may be put into the environment from kdInitNative on, so every variable has to
        // be in place before it.
        for (String call : calls.subList(init, calls.size()))
            assertTrue(call, !call.startsWith("kdPutenvNative"));
        assertEquals("com.g5e.kbrawe.android", Engine.environment.get("KD_APP_ID"));
        // Exactly one entry is logged under the Pushwoosh tag during the start.
        assertEquals(1, ShadowLog.getLogsForTag("Pushwoosh").size());

        controller.pause().stop().destroy();
        calls = Engine.calls();
        // Destroying the activity must end with kdShutdownNative, with no engine call after it.
        assertEquals("kdShutdownNative()", calls.get(calls.size() - 1));
    }
}
