/*
 * Lets the keyboard's Go action submit an AlertDialog by clicking its positive button, so a
 * field's last entry can confirm the dialog directly.
 */
package com.tencent.android.pad.im.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DialogSubmitListener implements TextView.OnEditorActionListener {

	private final AlertDialog dialog;

	DialogSubmitListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Returning true consumes Go; any other action returns false so default handling proceeds.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			dialog.getButton(DialogInterface.BUTTON1).performClick();
			return true;
		}
		return false;
	}
}
