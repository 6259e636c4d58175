package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

/**
 * The security-protection dialog was cancelled (back key).
 */
class MibaoVerifyCancelListener implements DialogInterface.OnCancelListener {
	private final VerifyDialogs.MibaoCallback callback;

	/* package */MibaoVerifyCancelListener(VerifyDialogs.MibaoCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onCancel();
	}
}
