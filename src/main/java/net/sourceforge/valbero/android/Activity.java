/*
 * Hosts the engine's GL view and forwards the activity's lifecycle and key presses to the engine.
 * onCreate publishes the activity in NativeInterface, builds the view through createGlView, and
 * queues the data path from createDataPath. Lifecycle and key calls reach the engine only through
 * the view's event queue, never directly from these callbacks.
 */
package net.sourceforge.valbero.android;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Hosts the game engine's GL view and passes the activity's life and keys on to the engine.
 */
public class Activity extends android.app.Activity {
	public GLSurfaceView GlView = null;

	protected GLSurfaceView createGlView() {
		return new GLSurfaceView(this);
	}

	/**
	 * Where the engine finds its data: by default the app's own package file.
	 */
	public String createDataPath() {
		return getApplicationInfo().sourceDir;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so code that reaches the activity through NativeInterface.Activity, such as
		// the Facebook login, finds it.
		NativeInterface.Activity = this;
		GlView = createGlView();
		setContentView(GlView);
		final String dataPath = createDataPath();
		GlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				NativeInterface.setDataPath(dataPath);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The engine's pause is queued before the view itself is paused.
		GlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				NativeInterface.onPause();
			}
		});
		GlView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view is resumed before the engine's resume is queued, the reverse of onPause.
		GlView.onResume();
		GlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				NativeInterface.onResume();
			}
		});
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Read here so the queued runnable carries only the two ints.
		final int unicodeChar = event.getUnicodeChar();
		GlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				NativeInterface.onKeyDown(keyCode, unicodeChar);
			}
		});
		// Every key is reported as handled and super is never called, so default handling such as
		// Back does not run.
		return true;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		final int unicodeChar = event.getUnicodeChar();
		GlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				NativeInterface.onKeyUp(keyCode, unicodeChar);
			}
		});
		return true;
	}
}
