/*
 * Handles the send button on the reply screen. It reads the To, Cc and subject fields and checks
 * them in order. At least one recipient field must be non-blank, both fields must pass
 * validateRecipients, and a blank subject asks for confirmation in a dialog before anything is
 * sent. When all checks pass, the mail is sent at once through MailSender with the activity's
 * SendCallback.
 */
package com.tencent.android.pad.mail;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.qplus.log.Logger2;

class ReplySendListener implements View.OnClickListener
{
	final QQMailReplyActivity	activity;

	ReplySendListener( final QQMailReplyActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		String str = activity.recipientEdit.getText().toString();
		String str2 = activity.copyRecipientEdit.getText().toString();
		String str3 = activity.titleEdit.getText().toString();

		if ((str == null || "".equals(str.trim())) && (str2 == null || "".equals(str2.trim())))
		{
			Logger2.d("QQMailReplyActivity", "need reciever");
			activity.showRecipientRequiredToast();
		}
		else if (!activity.validateRecipients(str) || !activity.validateRecipients(str2))
		{
			// invalid recipients: nothing is sent
		}
		else if (str3 == null || "".equals(str3.trim()))
		{
			// The dialog asks whether to send a mail with no subject. Its OK and Cancel buttons
			// get listeners that hold this object.
			new AlertDialog.Builder(activity)
					.setTitle("您的邮件没有填写主题，您确定发送吗？")
					.setPositiveButton("确定", new ConfirmSendListener(this))
					.setNegativeButton("取消", new CancelSendListener(this))
					.create().show();
		}
		else
		{
			// The array is positional: reply type, To, Cc, subject, body, current mail. The
			// fields' Editable contents are passed here, not the strings read above.
			final Object[] parameters =
			{ activity.replyType, activity.recipientEdit.getText(), activity.copyRecipientEdit.getText(),
					activity.titleEdit.getText(), activity.contentEdit.getText(), activity.currentMail };
			MailSender.sendMail(activity, activity.userInfo, activity.new SendCallback(), parameters);
		}
	}
}
