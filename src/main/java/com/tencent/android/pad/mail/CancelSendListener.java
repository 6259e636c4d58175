package com.tencent.android.pad.mail;

import android.content.DialogInterface;

/**
 * Cancel button of the reply screen's "no subject" dialog; closing the dialog is enough.
 */
class CancelSendListener implements DialogInterface.OnClickListener
{
	final ReplySendListener	sendListener;

	CancelSendListener( final ReplySendListener sendListener )
	{
		this.sendListener = sendListener;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// nothing is sent
	}
}
