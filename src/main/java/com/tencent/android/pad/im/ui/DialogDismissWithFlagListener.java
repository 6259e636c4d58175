/*
 * Dialog button handler that passes the dialog to AndroidUtils.setDialogShowing with true and does
 * not dismiss it directly. The activity field is not used here.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class DialogDismissWithFlagListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;
	
	DialogDismissWithFlagListener(AddFriendActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        AndroidUtils.setDialogShowing(dialog, true);
	}

}
