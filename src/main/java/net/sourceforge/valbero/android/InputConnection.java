/*
 * Input connection that turns every soft-keyboard delete request into a DEL key down/up pair sent
 * to the activity, then lets the base class do its own deletion.
 */
package net.sourceforge.valbero.android;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

class InputConnection extends BaseInputConnection {
	/**
	 * Built once and reused for every delete, so no KeyEvent is created per keypress.
	 */
	private final KeyEvent delKeyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
	private final KeyEvent delKeyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

	public InputConnection(View targetView, boolean fullEditor) {
		super(targetView, fullEditor);
		setSelection(0, 0);
	}

	@Override
	public boolean deleteSurroundingText(int leftLength, int rightLength) {
		NativeInterface.Activity.onKeyDown(KeyEvent.KEYCODE_DEL, delKeyDownEvent);
		NativeInterface.Activity.onKeyUp(KeyEvent.KEYCODE_DEL, delKeyUpEvent);

		return super.deleteSurroundingText(leftLength, rightLength);
	}
}
