package com.tencent.IcuApp;

import android.content.Context;
import android.view.View;

import com.tencent.android.pad.im.business.ImBusiness;

/**
 * "Video call" in IcuAlertDialog. The prepare screen picks video or voice from the own account's
 * "isAudioChat" preference, so the choice is stored there before the call starts.
 */
class StartVideoClickListener implements View.OnClickListener {
	final IcuAlertDialog dialog;

	StartVideoClickListener(IcuAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.mContext.getSharedPreferences(ImBusiness.getMyInfo().getUin(), Context.MODE_PRIVATE).edit()
				.putBoolean(ICUActivity.KEY_IS_AUDIO_CHAT, false).commit();
		dialog.launchPrepare(VideoSessionController.VIDEO_REQUEST_ACTION);
	}
}
