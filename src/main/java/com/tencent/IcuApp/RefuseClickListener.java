/*
 * Handles the refuse button of the incoming-call dialog. It clears the delegate's requesting flag
 * and refuses the caller's session with the refused-by-user reason.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;

class RefuseClickListener implements DialogInterface.OnClickListener 
{
    final VideoDialogActivity activity;

	private final String mUin;

	RefuseClickListener(VideoDialogActivity act, String fuin) 
	{
		activity = act;
	
		mUin = fuin;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		ICUDelegateImpl.getInstance().setVideoRequesting(false);
		// mUin must parse as a long, and the reason's value is narrowed to short for the call.
		ICUMgrImpl.RefuseSession(Long.parseLong(mUin), (short) ICUMgrImpl.SessionRefuseReason.
				SESSION_REFUSE_REFUSED_BY_USER.getValue());
	}
}
