package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

/**
 * Cancel button of the password dialog.
 */
class PasswordCancelListener implements DialogInterface.OnClickListener {
	private final VerifyDialogs.PasswordCallback callback;

	/* package */PasswordCancelListener(VerifyDialogs.PasswordCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AndroidUtils.setDialogShowing(dialog, true);
		callback.onCancel();
	}
}
