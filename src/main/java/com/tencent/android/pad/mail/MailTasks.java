package com.tencent.android.pad.mail;

import android.app.Activity;

import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.ResultCallback;

/**
 * Runs a mail-server command on one mail (requestTarget = the command, e.g. "mail_del"; args[0] =
 * the mail id). The reply carries a code (RetCodeResponse); anything but 0 fails.
 */
@SuppressWarnings("rawtypes")
public class MailTasks
{
	public static void run( Activity activity, final Object requestTarget, final ResultCallback callback,
			final Object[] args )
	{
		final UserInfo user = ImBusiness.getMyInfo();
		new MailSender.SessionStep(user, QMailWidget.mailStore.getLoginData(), callback)
		{
			@Override
			void send()
			{
				com.tencent.qplus.http.HttpTask task = MailSender.createServerTask(callback, String.valueOf(requestTarget),
						user, login, new RetCodeResponse());
				task.addParam("mailid", String.valueOf(args[0]));
				task.get();
			}
		}.start();
	}
}
