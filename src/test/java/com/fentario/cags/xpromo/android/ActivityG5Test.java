/*
 * Drives ActivityG5 through KaptainBraweABraweNewWorld under Robolectric. The first test follows
 * FLAG_KEEP_SCREEN_ON as the idle timer clears it and a touch sets it again. The second checks
 * which data path reaches the engine, depending on the KD_OBB_PATH extra.
 */
package com.fentario.cags.xpromo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.g5e.kbrawe.android.KaptainBraweABraweNewWorld;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import engine.Engine;

/**
 * Keeping the screen on while the game is played, and the data path the engine gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityG5Test {

    private static boolean keptOn(ActivityG5 activity) {
        // Reads the keep-screen-on bit from the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    // The idle timer ticks each second on its own thread and hands over to the UI thread.
    private static void awaitKeptOn(ActivityG5 activity, boolean on) throws InterruptedException {
        // Polls up to 60 times, 50 ms apart (about 3 s), idling the main looper so that posted
        // flag changes are applied, then asserts the final state.
        for (int i = 0; i < 60 && keptOn(activity) != on; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(on, keptOn(activity));
    }

    @Test
    public void screenStaysOnUntilIdlePastTheTimeoutLessTheSystemOneAndATouchWakesIt() throws InterruptedException {
        // Sets the system screen-off timeout to 30000 ms before the activity is built.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        ActivityController<KaptainBraweABraweNewWorld> controller = Robolectric.buildActivity(KaptainBraweABraweNewWorld.class).setup();
        ActivityG5 activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keptOn(activity));
        activity.GlViewG5.Time = 88.5f;
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        // After one tick the flag is still set; it clears within the polling window that follows.
        assertTrue(keptOn(activity));
        awaitKeptOn(activity, false);
        long now = SystemClock.uptimeMillis();
        // A touch on the GL view counts as activity and sets the flag again.
        activity.GlViewG5.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        awaitKeptOn(activity, true);
        controller.pause().stop().destroy();
    }

    @Test
    public void dataPathIsTheObbPathWhenGivenElseThePackageFile() throws Exception {
        File obb = File.createTempFile("main", ".obb");
        ActivityG5 activity = Robolectric.buildActivity(KaptainBraweABraweNewWorld.class, new Intent().putExtra("KD_OBB_PATH", obb.getPath())).setup().get();
        // Waiting for an event queued on the GL thread gives that thread time to pass the data
        // path to the engine before the path is checked.
        final CountDownLatch glThread = new CountDownLatch(1);
        activity.GlView.queueEvent(new Runnable() {
            public void run() {
                glThread.countDown();
            }
        });
        assertTrue(glThread.await(5, TimeUnit.SECONDS));
        assertTrue(Engine.calls().contains("setDataPath(" + obb.getPath() + ")"));

        String packageFile = RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir;
        // An empty KD_OBB_PATH and a missing one both fall back to the application's package file;
        // createDataPath is called directly, without setup.
        assertEquals(packageFile, Robolectric.buildActivity(KaptainBraweABraweNewWorld.class, new Intent().putExtra("KD_OBB_PATH", "")).get().createDataPath());
        assertEquals(packageFile, Robolectric.buildActivity(KaptainBraweABraweNewWorld.class, new Intent()).get().createDataPath());
    }
}
