package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;

/**
 * "取消" of the login error dialog: closes it and leaves the account input as it is.
 */
class LoginErrorCancelClickListener implements DialogInterface.OnClickListener {
	final MessageWidgetConfigure activity;

	LoginErrorCancelClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.nextStepButton.setClickable(true);
	}
}
