package net.sourceforge.valbero.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * The game engine's side: the natives it implements and the calls it makes into Java.
 */
public class NativeInterface {
	/**
	 * Must be set before the engine calls in; every method here uses it without a null check.
	 */
	public static Activity Activity = null;

	// The soft keyboard the engine last asked for; reapplied whenever the GL view regains focus.
	private static boolean KeyboardVisible = false;

	/**
	 * Called by the engine from its own thread; the keyboard itself can only be shown on the UI
	 * thread.
	 */
	public static void showKeyboard(boolean visible) {
		// Stored before posting, so a queued run reads the latest request. After show, hide, show,
		// all three runs apply "show".
		KeyboardVisible = visible;
		Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateKeyboard();
			}
		});
	}

	/**
	 * Must run on the UI thread.
	 */
	public static void updateKeyboard() {
		InputMethodManager manager = (InputMethodManager) Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (KeyboardVisible)
			manager.showSoftInput(Activity.GlView, 0);
		else
			manager.hideSoftInputFromWindow(Activity.GlView.getWindowToken(), 0);
	}

	/**
	 * Implemented by the engine; its native library must be loaded before any of these is called.
	 */
	public static native void setDataPath(String path);
	public static native void onPause();
	public static native void onResume();
	public static native void onKeyDown(int keyCode, int unicodeChar);
	public static native void onKeyUp(int keyCode, int unicodeChar);
	public static native void onTouch(int action, float x, float y, int pointer);
	public static native void onWindowFocusChanged(boolean hasFocus);
	public static native void onSurfaceCreated();
	public static native void onSurfaceChanged(int width, int height);
	public static native void onDrawFrame();
	public static native void onDialogResult(int button);
}
