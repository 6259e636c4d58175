/*
 * Handles the accept button of the incoming-call dialog. It clears the delegate's requesting flag,
 * opens IcuPrepareActivity with the caller's uin, the accept type and the voice flag, then accepts
 * the session.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class AcceptClickListener implements DialogInterface.OnClickListener {
    final VideoDialogActivity activity;

	private final Context mContext;
	private final String mUin;
	private final boolean mIsVoice;

	AcceptClickListener(VideoDialogActivity act, Context context, String fuin, boolean isVoice) {
		activity = act;
	
		mContext = context;
		mUin = fuin;
		mIsVoice = isVoice;
	}

	public void onClick(DialogInterface dialog, int which) {
		ICUDelegateImpl.getInstance().setVideoRequesting(false);
		Intent intent = new Intent(mContext, IcuPrepareActivity.class);
		intent.putExtra("fuin", mUin);
		intent.putExtra("type", "send_video_accept");
		intent.putExtra("isVoice", mIsVoice);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 0x4000000
		mContext.startActivity(intent);
		
		// mUin must hold a decimal number, or parseLong throws after the prepare screen has
		// already been started.
		ICUMgrImpl.AcceptSession(Long.parseLong(mUin));
	}

}
