/*
 * Checks KDNativeContext, which the engine uses for launch settings, message boxes, the main
 * layout, store classes, component handles and notifications. Each test builds a fresh context on
 * a StoreBuildActivity, whose suffix field lets a test change the reported package name. Engine
 * callbacks and the environment set for the engine are read back through Engine. Tasks posted to
 * the main looper are run with idle() before their effects are checked.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import engine.Engine;

/**
 * The cross-promotion context the engine works through.
 */
@RunWith(RobolectricTestRunner.class)
public class KDNativeContextTest {

    // A store build's activity: its package name carries the store suffix.
    public static class StoreBuildActivity extends Activity {
        /**
         * Empty by default, so the package name is unchanged until a test sets a suffix.
         */
        String suffix = "";

        @Override
        public String getPackageName() {
            return super.getPackageName() + suffix;
        }
    }

    private static Activity activity() {
        return Robolectric.buildActivity(StoreBuildActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandLineAsksForDoubleSizeOnALargeScreenUnlessTheBoardIsLowEnd() {
        // The screen is 800 by 480 dp at mdpi.
        RuntimeEnvironment.setQualifiers("w800dp-h480dp-mdpi");
        ShadowBuild.setBoard("unknown");
        ShadowBuild.setDevice("mako");
        // With board unknown and device mako, the second command-line entry is -2x.
        assertEquals("-2x", new KDNativeContext(activity()).m_CommandLine[1]);
        ShadowBuild.setDevice("blade");
        // Changing only the device, to blade, drops the flag and leaves one entry.
        assertEquals(1, new KDNativeContext(activity()).m_CommandLine.length);
        ShadowBuild.setBoard("MSM");
        ShadowBuild.setDevice("mako");
        // A board of MSM drops it as well, even with the device back at mako.
        assertEquals(1, new KDNativeContext(activity()).m_CommandLine.length);
    }

    @Test
    public void launchPathsReachTheEngineBeforeItsInitAndAnUnreadableOneStopsIt() throws Exception {
        File obb = File.createTempFile("main", ".obb");
        File patch = File.createTempFile("patch", ".obb");
        Intent launch = new Intent().putExtra("KD_OBB_PATH", obb.getPath()).putExtra("KD_OBB_PATCH_PATH", patch.getPath())
                .putExtra("KD_LAUNCH_DATAPATH", "/sdcard/kbrawe");
        new KDNativeContext(Robolectric.buildActivity(Activity.class, launch).setup().get()).start();
        // Each OBB path is passed on with /native in front, while the launch data path goes
        // through unchanged as KD_APP_PATH.
        assertEquals("/native" + obb.getPath(), Engine.environment.get("KD_OBB_PATH"));
        assertEquals("/native" + patch.getPath(), Engine.environment.get("KD_OBB_PATCH_PATH"));
        assertEquals("/sdcard/kbrawe", Engine.environment.get("KD_APP_PATH"));
        // kdInitNative() comes right after as many calls as there are environment entries, so
        // every variable is set before the engine starts.
        assertEquals("kdInitNative()", Engine.calls().get(Engine.environment.size()));

        launch = new Intent().putExtra("KD_OBB_PATH", "/no/such.obb");
        try {
            new KDNativeContext(Robolectric.buildActivity(Activity.class, launch).setup().get()).start();
            fail();
        } catch (Error e) {
            // A path that can't be read stops start() with an Error that names it, and
            // kdInitNative() is not called a second time.
            assertEquals("can't read /no/such.obb", e.getMessage());
        }
        assertEquals(1, Collections.frequency(Engine.calls(), "kdInitNative()"));
    }

    @Test
    public void messageBoxReportsTheButtonOrMinusOneOnADismissOncePerBox() {
        KDNativeContext context = new KDNativeContext(activity());
        context.kdShowMessage("Title", "Text", new String[] { "A", "B", "C" });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is the third one, so it reports index 2.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // Dismissing after a click adds no second report.
        dialog.dismiss();
        context.kdShowMessage("Title", "Text", null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        // A box with null buttons still shows, and two dismissals give a single -1.
        dialog.dismiss();
        // An empty button array behaves the same way.
        context.kdShowMessage("Title", "Text", new String[0]);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        assertEquals(Arrays.asList("kdShowMessageNative(2)", "kdShowMessageNative(-1)", "kdShowMessageNative(-1)"), Engine.calls());
    }

    @Test
    public void mainLayoutAttachesOnItsFirstChildAndDetachesOnItsLast() {
        KDNativeContext context = new KDNativeContext(activity());
        final int[] runs = new int[2];
        context.onMainLayoutAdded = new Runnable() {
            public void run() {
                runs[0]++;
            }
        };
        context.onMainLayoutRemoved = new Runnable() {
            public void run() {
                runs[1]++;
            }
        };
        View first = new View(context.m_Activity);
        View second = new View(context.m_Activity);
        // kdGetMainLayout returns the same layout on every call.
        assertSame(context.kdGetMainLayout(), context.kdGetMainLayout());
        context.kdGetMainLayout().addView(first);
        context.kdGetMainLayout().addView(second);
        context.kdGetMainLayout().removeView(first);
        idle();
        // Only the first child runs onMainLayoutAdded; removing one of two children keeps the
        // layout attached and runs neither callback.
        assertArrayEquals(new int[] { 1, 0 }, runs);
        assertTrue(context.kdGetMainLayout().getParent() != null);
        context.kdGetMainLayout().removeView(second);
        idle();
        assertArrayEquals(new int[] { 1, 1 }, runs);
        // Removing the last child runs onMainLayoutRemoved and takes the layout off its parent.
        assertNull(context.kdGetMainLayout().getParent());
    }

    @Test
    public void idleTimerStateRoundTrips() {
        KDNativeContext context = new KDNativeContext(activity());
        context.kdSetIdleTimerState(false);
        assertFalse(context.kdGetIdleTimerState());
        context.kdSetIdleTimerState(true);
        assertTrue(context.kdGetIdleTimerState());
    }

    @Test
    public void storeClassComesFromTheStoreSuffixSubPackage() throws Exception {
        StoreBuildActivity activity = (StoreBuildActivity) activity();
        KDNativeContext context = new KDNativeContext(activity);
        assertSame(KDNativeStore.class, context.kdGetStoreClass("KDNativeStore"));
        activity.suffix = ".amzn";
        try {
            context.kdGetStoreClass("KDNativeStore");
            fail();
        } catch (ClassNotFoundException e) {
            // With the .amzn suffix the class is looked up in com.g5e.amzn, and the exception
            // carries the missing class's full name.
            assertEquals("com.g5e.amzn.KDNativeStore", e.getMessage());
        }
    }

    @Test
    public void createdComponentsCarryTheirHandles() {
        KDNativeContext context = new KDNativeContext(activity());
        assertEquals(1, context.kdCreateWindow(1).m_NativeHandle);
        assertEquals(2, context.kdCreateWebWindow(2).m_NativeHandle);
        assertEquals(3, context.kdCreateVideoWindow(3).m_NativeHandle);
        KDNativeStore store = context.kdCreateStore(4, "main");
        assertEquals(4, store.m_NativeHandle);
        // Each factory keeps the handle it was given, and the store also keeps its id.
        assertEquals("main", store.m_StoreId);
        assertEquals(5, context.kdCreateNotification(5).m_NativeHandle);
    }

    @Test
    public void scheduledNotificationIsListedUntilItIsShown() throws Exception {
        KDNativeContext context = new KDNativeContext(activity());
        long time = System.currentTimeMillis() + 60000;
        context.kdCreateNotification(1).kdScheduleNotification(7, time, "Come back");
        Object[] scheduled = context.kdQueryScheduledNotifications();
        assertEquals(1, scheduled.length);
        // Each entry is an array of the id, the time and the text.
        assertArrayEquals(new Object[] { 7, time, "Come back" }, (Object[]) scheduled[0]);

        AlarmManager alarms = (AlarmManager) context.m_Activity.getSystemService(Context.ALARM_SERVICE);
        // Firing the alarm's PendingIntent and idling shows the notification, which takes it off
        // the scheduled list.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();
        assertEquals(0, context.kdQueryScheduledNotifications().length);
        NotificationManager notifications = (NotificationManager) context.m_Activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 7 with the scheduled text.
        assertEquals("Come back", shadowOf(shadowOf(notifications).getNotification(7)).getContentText());
    }
}
