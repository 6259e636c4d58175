package com.tencent.android.pad.imservice;

import android.util.Pair;

import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.qplus.log.Logger2;

/**
 * Answer of the captcha dialog that BuddyAddFacade shows before a stranger search: keeps the typed
 * code and the captcha session (cookie getqqsession) for the next request.
 */
class VerifyCodeDialogListener implements VerifyDialogs.VerifyCodeCallback {
	static String verifyCode;
	static Pair<String, String>[] verifyParams;

	@Override
	public void onVerifyCodeSubmit(String code, Pair<String, String>[] extraParams) {
		Logger2.debug(BuddyAddFacade.TAG, "verify code submitted");
		verifyCode = code;
		verifyParams = extraParams;
	}

	@Override
	public void onCancel() {
		Logger2.debug(BuddyAddFacade.TAG, "verify code cancelled");
		verifyCode = null;
		verifyParams = null;
	}
}
