/*
 * Fragment whose dialog is built by DialogFactory.show() whenever the framework requests one.
 */
package net.sourceforge.valbero.android;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends android.app.DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return DialogFactory.show();
	}
}
