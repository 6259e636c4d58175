package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

/**
 * The password dialog was cancelled (back key).
 */
class PasswordDialogCancelListener implements DialogInterface.OnCancelListener {
	private final VerifyDialogs.PasswordCallback callback;

	/* package */PasswordDialogCancelListener(VerifyDialogs.PasswordCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onCancel();
	}
}
