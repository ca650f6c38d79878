/*
 * Checks KDActivity's splash view and its result forwarding under Robolectric. The splash, found
 * by SPLASH_VIEW_ID, covers content set later. It is removed once a KDNativeWindow in that content
 * gets its surface, or soon after setContentView when the content holds no such window.
 * onActivityResult is passed on to each listener in onResultListeners.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The logo splash and activity results.
 */
@RunWith(RobolectricTestRunner.class)
public class KDActivityTest {

    @Test
    public void splashStaysOverAddedContentUntilAWindowInItIsReady() {
        KDActivity activity = Robolectric.buildActivity(KDActivity.class).setup().get();
        assertNotNull(activity.findViewById(KDActivity.SPLASH_VIEW_ID));
        FrameLayout content = new FrameLayout(activity);
        KDNativeWindow window = new KDNativeWindow(activity, 1);
        content.addView(window);
        activity.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Three seconds without a surface do not remove the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(activity.findViewById(KDActivity.SPLASH_VIEW_ID));
        window.surfaceCreated(window.getHolder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after surfaceCreated the splash is gone, and the content stays attached.
        assertNull(activity.findViewById(KDActivity.SPLASH_VIEW_ID));
        assertNotNull(content.getParent());
    }

    @Test
    public void splashLeavesContentWithNoWindowInIt() {
        KDActivity activity = Robolectric.buildActivity(KDActivity.class).setup().get();
        activity.setContentView(new FrameLayout(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With no window to wait for, the splash is gone within two seconds.
        assertNull(activity.findViewById(KDActivity.SPLASH_VIEW_ID));
    }

    @Test
    public void activityResultsReachEveryListener() {
        KDActivity activity = Robolectric.buildActivity(KDActivity.class).setup().get();
        final List<Integer> results = new ArrayList<Integer>();
        for (int i = 0; i < 2; i++)
            activity.onResultListeners.add(new KDActivity.OnResultListener() {
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    results.add(requestCode);
                }
            });
        activity.onActivityResult(5, KDActivity.RESULT_OK, null);
        assertEquals(2, results.size());
        // The second listener also got request code 5, so delivery does not stop after the first
        // listener.
        assertEquals(Integer.valueOf(5), results.get(1));
    }
}
