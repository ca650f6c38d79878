package com.g5e.kbrawe.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.valbero.android.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import engine.Engine;

/**
 * The start: the launcher activity from its manifest entry in its host, Robolectric (job J1).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launches() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.g5e.kbrawe.android", "com.g5e.kbrawe.android.KaptainBraweABraweNewWorld");
        ActivityController<KaptainBraweABraweNewWorld> controller =
                Robolectric.buildActivity(KaptainBraweABraweNewWorld.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        KaptainBraweABraweNewWorld activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("screen: " + content.getChildAt(0) + " of " + content.getChildCount());
        List<String> engine = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Engine.TAG))
            engine.add(item.msg);
        System.out.println("engine: " + engine);

        assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
        assertTrue(content.getChildAt(0) == activity.GlView);
        int init = engine.indexOf("kdInitNative()");
        assertTrue(init > 0);
        for (String name : new String[] { "KD_APK_PATH", "KD_APP_PATH", "KD_DATA_PATH", "KD_CACHE_PATH", "KD_APP_ID", "KD_ANDROID_ID" }) {
            int put = -1;
            for (int i = 0; i < init && put < 0; i++)
                if (engine.get(i).startsWith("kdPutenvNative(" + name + "="))
                    put = i;
            assertTrue(name, put >= 0);
        }
        assertTrue(engine.contains("kdPutenvNative(KD_APP_ID=com.g5e.kbrawe.android)"));
        assertEquals(1, ShadowLog.getLogsForTag("Pushwoosh").size());

        controller.pause().stop().destroy();
        List<ShadowLog.LogItem> afterDestroy = ShadowLog.getLogsForTag(Engine.TAG);
        assertEquals("kdShutdownNative()", afterDestroy.get(afterDestroy.size() - 1).msg);
    }
}
