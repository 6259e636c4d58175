package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

/**
 * The verify-code dialog was cancelled.
 */
class VerifyCodeCancelListener implements DialogInterface.OnCancelListener {
	private final VerifyDialogs.VerifyCodeCallback callback;

	/* package */VerifyCodeCancelListener(VerifyDialogs.VerifyCodeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onCancel();
	}
}
