/*
 * Checks KDNativeVideoWindow under Robolectric, using a freshly set-up activity and a window that
 * KDNativeContext creates with the number 9. That number comes back as the argument of the
 * window's kdHandlePlaybackFinished and kdHandleError calls. Each test drives the window through
 * its public calls, sometimes reaching into its m_Player and m_URL fields. It then compares
 * Engine.calls() (the engine calls logged, in order), the window's views or its playing state with
 * what it expects. idle() runs whatever is queued on the main looper, and tests call it before
 * reading results that may come from posted work.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import engine.Engine;

/**
 * The engine's video window.
 */
@RunWith(RobolectricTestRunner.class)
public class KDNativeVideoWindowTest {
    private Activity activity;
    private KDNativeVideoWindow window;

    @Before
    public void create() {
        // Every data source, whatever its URL or path, gets the same media info: 10000 ms long
        // with no preparation delay, so the shadow player accepts any source these tests set.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
        // setup() takes the activity through create, start and resume, so its content view exists
        // for realize to add to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new KDNativeContext(activity).kdCreateVideoWindow(9);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void realizeAddsTheVideoAndItsCaption() {
        window.setURL("http://example.com/intro.mp4");
        window.setText("Intro");
        window.realize();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // realize must leave the window as the second-to-last child of the content view and the
        // caption TextView as the last, so the caption is added after the window.
        assertSame(window, content.getChildAt(content.getChildCount() - 2));
        assertEquals("Intro", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
        assertEquals("http://example.com/intro.mp4", window.getURL());
    }

    @Test
    public void stopReportsPlaybackFinishedOnceAndAnErrorReachesTheEngine() {
        window.setURL("http://example.com/intro.mp4");
        // stop is called without start, and the engine still has to hear exactly one
        // kdHandlePlaybackFinished(9) once the main looper has run.
        window.stop();
        idle();
        assertEquals(Arrays.asList("kdHandlePlaybackFinished(9)"), Engine.calls());

        window.setURL("http://example.com/intro.mp4");
        // A player error, raised through the shadow of the window's own MediaPlayer, must add
        // kdHandleError(9) and no second playback-finished report, since the list must hold
        // exactly these two calls.
        shadowOf(window.m_Player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(Arrays.asList("kdHandlePlaybackFinished(9)", "kdHandleError(9)"), Engine.calls());
    }

    @Test
    public void sourceWithoutSchemeIsAnAssetTheEngineOpens() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        FileOutputStream out = new FileOutputStream(clip);
        // 64 bytes, so the file exists and has a length for kdOpenAssetFd to report.
        out.write(new byte[64]);
        out.close();
        // A path with no scheme is treated as an asset: kdOpenAssetFd receives the path unchanged,
        // as the call list below shows.
        window.setURL(clip.getPath());
        idle();
        window.start();
        assertTrue(window.isPlaying());
        assertEquals(Arrays.asList("kdOpenAssetFd(" + clip.getPath() + ")"), Engine.calls());

        // m_URL is set directly, skipping setURL, and no file named missing.mp4 is written, so
        // opening it fails and setDataSource must throw FileNotFoundException naming the asset.
        window.m_URL = "missing.mp4";
        try {
            window.setDataSource(new MediaPlayer());
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Asset file: missing.mp4", e.getMessage());
        }
    }

    @Test
    public void losingFocusPausesAndRegainingItResumes() {
        window.setURL("http://example.com/intro.mp4");
        window.start();
        idle();
        assertTrue(window.isPlaying());
        // Focus changes are passed in directly; losing focus must pause a playing clip and
        // regaining it must resume it without another start call.
        window.onWindowFocusChanged(false);
        assertFalse(window.isPlaying());
        window.onWindowFocusChanged(true);
        assertTrue(window.isPlaying());
    }
}
