package com.tencent.android.pad.imservice;

import android.util.Pair;

import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.qplus.log.Logger2;

/**
 * Answer of the captcha dialog that BuddyAddFacade shows before a stranger search: only logged.
 */
class VerifyCodeDialogListener implements VerifyDialogs.VerifyCodeCallback {

	@Override
	public void onVerifyCodeSubmit(String code, Pair<String, String>[] extraParams) {
		Logger2.debug(BuddyAddFacade.TAG, "verify code submitted");
	}

	@Override
	public void onCancel() {
		Logger2.debug(BuddyAddFacade.TAG, "verify code cancelled");
	}
}
