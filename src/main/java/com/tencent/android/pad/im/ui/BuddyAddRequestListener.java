/*
 * Click handler that passes the dialog it holds and its stored text string to
 * BuddyAddDialogHelper.openChat when its view is tapped.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.view.View;

class BuddyAddRequestListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private final String text;
	final BuddyAddDialogHelper helper;
	
	BuddyAddRequestListener(BuddyAddDialogHelper helper, AlertDialog dialog, String text) {
		this.helper = helper;
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		BuddyAddDialogHelper.openChat(dialog, text);
	}
}
