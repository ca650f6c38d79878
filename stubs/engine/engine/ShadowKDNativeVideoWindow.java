/*
 * Stand-in for the cross-promotion engine's side of com.g5e.KDNativeVideoWindow (see Engine).
 */
package engine;

import com.g5e.KDNativeVideoWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(KDNativeVideoWindow.class)
public class ShadowKDNativeVideoWindow extends ShadowSurfaceView {
    @Implementation
    protected static void kdHandlePlaybackFinished(int nativeHandle) {
        Engine.log("kdHandlePlaybackFinished", nativeHandle);
    }

    @Implementation
    protected static void kdHandleError(int nativeHandle) {
        Engine.log("kdHandleError", nativeHandle);
    }
}
