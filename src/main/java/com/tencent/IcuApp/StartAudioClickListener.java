package com.tencent.IcuApp;

import android.content.Context;
import android.view.View;

import com.tencent.android.pad.im.business.ImBusiness;

/**
 * "Voice call" in IcuAlertDialog. The prepare screen starts a voice-only session when the own
 * account's "isAudioChat" preference is set, so it is set before the call starts.
 */
class StartAudioClickListener implements View.OnClickListener {
	final IcuAlertDialog dialog;

	StartAudioClickListener(IcuAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.mContext.getSharedPreferences(ImBusiness.getMyInfo().getUin(), Context.MODE_PRIVATE).edit()
				.putBoolean(ICUActivity.KEY_IS_AUDIO_CHAT, true).commit();
		dialog.launchPrepare(VideoSessionController.VIDEO_REQUEST_ACTION);
	}
}
