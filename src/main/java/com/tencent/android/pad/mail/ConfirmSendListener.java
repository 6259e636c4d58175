package com.tencent.android.pad.mail;

import android.content.DialogInterface;

/**
 * Confirm button of the reply screen's "no subject" dialog: sends the reply.
 */
class ConfirmSendListener implements DialogInterface.OnClickListener
{
	final ReplySendListener	sendListener;

	ConfirmSendListener( final ReplySendListener sendListener )
	{
		this.sendListener = sendListener;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		QQMailReplyActivity activity = sendListener.activity;
		final Object[] parameters =
		{ activity.replyType, activity.recipientEdit.getText(), activity.copyRecipientEdit.getText(),
				activity.titleEdit.getText(), activity.contentEdit.getText(), activity.currentMail };
		MailSender.sendMail(activity, activity.userInfo, activity.new SendCallback(), parameters);
	}
}
