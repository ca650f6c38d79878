/*
 * Stand-in for the game engine's side of net.sourceforge.valbero.android.NativeInterface (see
 * Engine).
 */
package engine;

import net.sourceforge.valbero.android.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeInterface.class)
public class ShadowGameNativeInterface {
    @Implementation
    protected static void setDataPath(String path) {
        Engine.log("setDataPath", path);
    }

    @Implementation
    protected static void onPause() {
        Engine.log("onPause");
    }

    @Implementation
    protected static void onResume() {
        Engine.log("onResume");
    }

    @Implementation
    protected static void onKeyDown(int keyCode, int unicodeChar) {
        Engine.log("onKeyDown", keyCode, unicodeChar);
    }

    @Implementation
    protected static void onKeyUp(int keyCode, int unicodeChar) {
        Engine.log("onKeyUp", keyCode, unicodeChar);
    }

    @Implementation
    protected static void onTouch(int action, float x, float y, int pointer) {
        Engine.log("onTouch", action, x, y, pointer);
    }

    @Implementation
    protected static void onWindowFocusChanged(boolean hasFocus) {
        Engine.log("onWindowFocusChanged", hasFocus);
    }

    @Implementation
    protected static void onSurfaceCreated() {
        Engine.log("onSurfaceCreated");
    }

    @Implementation
    protected static void onSurfaceChanged(int width, int height) {
        Engine.log("onSurfaceChanged", width, height);
    }

    @Implementation
    protected static void onDrawFrame() {
        Engine.log("onDrawFrame");
    }

    @Implementation
    protected static void onDialogResult(int button) {
        Engine.log("onDialogResult", button);
    }
}
