/*
 * Dialog button handler that only dismisses the dialog. The stored activity is not used in
 * onClick.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;
	
	DialogDismissListener(AddFriendActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
