/*
 * Stand-in for the cross-promotion engine's side of com.g5e.KDNativeWindow (see Engine).
 */
package engine;

import android.view.Surface;

import com.g5e.KDNativeWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(KDNativeWindow.class)
public class ShadowKDNativeWindow extends ShadowSurfaceView {
    @Implementation
    protected static void kdHandleSurfaceCreated(int nativeHandle, Surface surface) {
        Engine.log("kdHandleSurfaceCreated", nativeHandle);
    }

    @Implementation
    protected static void kdHandleSurfaceChanged(int nativeHandle, int width, int height) {
        Engine.log("kdHandleSurfaceChanged", nativeHandle, width, height);
    }

    @Implementation
    protected static void kdHandleSurfaceDestroyed(int nativeHandle) {
        Engine.log("kdHandleSurfaceDestroyed", nativeHandle);
    }

    @Implementation
    protected static boolean kdHandleKeyDown(int nativeHandle, int keyCode, int unicodeChar) {
        Engine.log("kdHandleKeyDown", nativeHandle, keyCode, unicodeChar);
        return false;
    }

    @Implementation
    protected static void kdHandleTouch(int nativeHandle, int action, int pointerId, float x, float y) {
        Engine.log("kdHandleTouch", nativeHandle, action, pointerId, x, y);
    }
}
