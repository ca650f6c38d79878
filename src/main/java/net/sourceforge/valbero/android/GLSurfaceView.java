/*
 * OpenGL view that sets up an RGBA8888 surface with no depth or stencil buffer and installs the
 * package Renderer. It relays window focus and touch input to NativeInterface on the GL thread
 * through queueEvent. It also reports itself as a text editor, so the soft keyboard attaches
 * through the package InputConnection.
 */
package net.sourceforge.valbero.android;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

/**
 * A view container where OpenGL ES graphics can be drawn on screen.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {
	private net.sourceforge.valbero.android.Renderer renderer;

	public GLSurfaceView(Context context) {
        super(context);
		// Eight bits each for color and alpha, zero depth and stencil bits, matched by the
		// RGBA_8888 holder format below.
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        renderer = new net.sourceforge.valbero.android.Renderer();
		setRenderer(renderer);
		setFocusable(true);
		setFocusableInTouchMode(true);
        setId(0x0513BEEF);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			requestFocus();
			requestFocusFromTouch();
			NativeInterface.updateKeyboard();
		}
		// The native handler runs on the GL thread.
		NativeInterface.Activity.GlView.queueEvent(new Runnable() {
			@Override
			public void run() {
				NativeInterface.onWindowFocusChanged(hasFocus);
			}
		});
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean handled = false;
		int action = -1;

		// Pointer down and up map to the same codes as primary down and up, so native code gets 0,
		// 1 or 2; any other action leaves -1 and is reported unhandled.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			action = 0;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			action = 1;
			break;

		case MotionEvent.ACTION_MOVE:
			action = 2;
			break;

		default:
			break;
		}

		if (action >= 0) {
			final int eventType = action;
			// The framework recycles the event once dispatch returns, so the GL thread reads a copy.
			final MotionEvent copy = MotionEvent.obtain(event);

			queueEvent(new Runnable() {
				@Override
				public void run() {
					// Every pointer is sent with the one action type, indexed by position: a
					// second finger lifting sends type 1 for both pointers.
					for (int i = 0, c = copy.getPointerCount(); i < c; i++) {
						NativeInterface.onTouch(eventType, copy.getX(i), copy.getY(i), i);
					}
					// The copy goes back to the pool only after every pointer has been read.
					copy.recycle();
				}
			});

			handled = true;
		}

		return handled;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.actionId = EditorInfo.IME_ACTION_DONE;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		return new InputConnection(this, false);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}
}
