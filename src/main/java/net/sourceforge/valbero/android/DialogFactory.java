package net.sourceforge.valbero.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Builds the message dialog the engine asked for; the chosen button goes back to the engine.
 */
public class DialogFactory {
	/**
	 * Only one dialog's texts are held. A second showDialog before show() runs replaces the first
	 * one's texts.
	 */
	private static String Title;
	private static String Message;
	private static String[] Buttons;

	/**
	 * Called by the engine: keeps the dialog's texts for show() and puts a DialogFragment up on the
	 * UI thread.
	 */
	public static void showDialog(String title, String message, String[] buttons) {
		Title = title;
		Message = message;
		Buttons = buttons;
		NativeInterface.Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable: the engine waits for a button.
				DialogFragment fragment = new DialogFragment();
				fragment.setCancelable(false);
				fragment.show(NativeInterface.Activity.getFragmentManager(), "dialog");
			}
		});
	}

	/**
	 * Builds the dialog from the texts the last showDialog kept. A null Buttons array throws here.
	 */
	public static Dialog show() {
		// BUTTON_POSITIVE (-1), NEGATIVE (-2) and NEUTRAL (-3) map to the button indices 0, 1, 2.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final int button = -(which + 1);
				// The click arrives on the UI thread; the result is handed to the engine on the GL
				// view's thread, where the renderer callbacks also run.
				NativeInterface.Activity.GlView.queueEvent(new Runnable() {
					@Override
					public void run() {
						NativeInterface.onDialogResult(button);
					}
				});
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(NativeInterface.Activity)
			.setTitle(Title)
			.setMessage(Message);
		// Buttons past the third are not shown. An empty array gives a dialog with no buttons at
		// all.
		if (Buttons.length > 0)
			builder.setPositiveButton(Buttons[0], listener);
		if (Buttons.length > 1)
			builder.setNegativeButton(Buttons[1], listener);
		if (Buttons.length > 2)
			builder.setNeutralButton(Buttons[2], listener);
		return builder.create();
	}
}
