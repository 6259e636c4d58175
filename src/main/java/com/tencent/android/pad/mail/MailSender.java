package com.tencent.android.pad.mail;

import android.content.Context;

import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.im.utils.RequestFactory;
import com.tencent.android.pad.paranoid.AppException;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.ResultListener;
import com.tencent.qplus.task.AsyncOperation;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.ArrayList;

/**
 * Requests of the mail widget. Each one first makes sure there is a mail session: the mail gateway
 * (MailController.getMailUrl(), cmd=login, with the QQ cookies) answers with the sid and the mail
 * server (MailLoginData), or says the mailbox is not activated. The request itself then goes to
 * http://&lt;server&gt;/cgi-bin/&lt;action&gt; with the sid.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class MailSender
{
	// A session older than this is renewed before the next request
	private static final long	SESSION_EXPIRY	= 30 * 60 * 1000L;

	/**
	 * One page (MailStore.PAGE_SIZE mails) of the inbox into the store; page 0 replaces the list.
	 * An unregistered mailbox gives an empty list (the store then says it is not registered).
	 */
	public static void loadMailList( final UserInfo user, final int page, MailListAdapter adapter,
			final MailStore store, final ResultCallback.ProcessTask<ArrayList<MailItem>, Void> callback )
	{
		new SessionStep(user, store.getLoginData(), callback)
		{
			@Override
			void send()
			{
				HttpTask task = createServerTask(callback, "mail_list", user, login, store, String.valueOf(page));
				task.addParam("page", String.valueOf(page));
				task.addParam("pagesize", String.valueOf(MailStore.PAGE_SIZE));
				task.get();
			}

			@Override
			void unregistered( AsyncOperation source )
			{
				callback.onSuccess(new AsyncResult<ArrayList<MailItem>>(source, new ArrayList<MailItem>()));
			}
		}.start();
	}

	/**
	 * The address book of the mailbox into contacts (also cached on disk for the uin).
	 */
	public static void loadContacts( final UserInfo user, final ResultCallback.ProcessTask<ArrayList, Void> callback,
			final ContactList contacts )
	{
		new SessionStep(user, QMailWidget.mailStore.getLoginData(), callback)
		{
			@Override
			void send()
			{
				createServerTask(callback, "addr_list", user, login, contacts, user.getUin()).get();
			}
		}.start();
	}

	/**
	 * Sends a mail. args: {to, cc, subject, body, UserInfo} for a new mail, followed by {verify code,
	 * session id, qm_authimgs_id, qm_verifyimagesession} when it is sent again with a verify code;
	 * {replyType, to, cc, subject, body, MailItem} for a reply (0 sender, 1 all).
	 */
	public static void sendMail( Context context, final UserInfo user,
			final ResultCallback.ProcessTask<MailSendResponse, Void> callback, final Object[] args )
	{
		new SessionStep(user, QMailWidget.mailStore.getLoginData(), callback)
		{
			@Override
			void send()
			{
				HttpTask task = createServerTask(callback, "mail_send", user, login, new MailSendResponse());
				int first = 0;
				if (args[0] instanceof Integer)
				{
					MailItem mail = (MailItem) args[5];
					task.addPostField("replytype", String.valueOf(args[0]));
					task.addPostField("mailid", mail != null ? mail.getId() : "");
					first = 1;
				}
				task.addPostField("to", textOf(args[first]));
				task.addPostField("cc", textOf(args[first + 1]));
				task.addPostField("subject", textOf(args[first + 2]));
				task.addPostField("content", textOf(args[first + 3]));
				if (first == 0 && args.length >= 9)
				{
					task.addPostField("verifycode", textOf(args[5]));
					task.addPostField("verifysession", textOf(args[6]));
					task.addPostField("qm_authimgs_id", textOf(args[7]));
					task.addPostField("qm_verifyimagesession", textOf(args[8]));
				}
				task.post();
			}
		}.start();
	}

	/**
	 * The content, recipients and copy recipients of one mail, parsed into the mail itself.
	 */
	public static void loadContent( final UserInfo user, final MailItem mail,
			final ResultCallback.ProcessTask<MailItem, Void> callback )
	{
		new SessionStep(user, QMailWidget.mailStore.getLoginData(), callback)
		{
			@Override
			void send()
			{
				HttpTask task = createServerTask(callback, "mail_read", user, login, mail);
				task.addParam("mailid", mail.getId());
				task.get();
			}
		}.start();
	}

	/**
	 * A request to the mail server of the session. A failed request renews the session next time.
	 */
	static HttpTask createServerTask( ResultCallback callback, String action, UserInfo user,
			final MailLoginData login, ResultListener parser, String... extras )
	{
		HttpTask task = RequestFactory.createTask(callback, "http://" + login.getServer() + "/cgi-bin/" + action, user,
				parser, extras);
		task.addParam("sid", login.getSid());
		task.addCallback(new ResultCallback.ProcessTask()
		{
			@Override
			public void onFailure( AsyncResult error )
			{
				login.resetRegisteredTime();
			}
		});
		return task;
	}

	private static String textOf( Object value )
	{
		return value == null ? "" : value.toString();
	}

	/**
	 * Logs in to the mailbox when there is no fresh session, then runs send(). Failures go to the
	 * request's callback.
	 */
	static abstract class SessionStep extends ResultCallback.ProcessTask<MailLoginData, Void>
	{
		final UserInfo			user;
		final MailLoginData		login;
		final ResultCallback	callback;

		SessionStep( UserInfo user, MailLoginData login, ResultCallback callback )
		{
			this.user = user;
			this.login = login;
			this.callback = callback;
		}

		final void start()
		{
			if (login.getSid() != null && login.getServer() != null && login.isRegistered()
					&& System.currentTimeMillis() - login.getRegisteredTime() < SESSION_EXPIRY)
			{
				send();
				return;
			}
			HttpTask task = RequestFactory.createTask(this, MailController.getMailUrl(), user, login);
			task.addParam("cmd", "login");
			task.get();
		}

		abstract void send();

		/**
		 * The mailbox is not activated: error -4 unless the request says otherwise.
		 */
		void unregistered( AsyncOperation source )
		{
			callback.onError(new AsyncResult<Throwable>(source, new AppException(-4, "mailbox not activated")));
		}

		@Override
		public void onSuccess( AsyncResult<MailLoginData> ar )
		{
			// login (the parser) already holds the reply here
			if (login.isRegistered())
			{
				send();
			}
			else
			{
				unregistered(ar.getSource());
			}
		}

		@Override
		public void onError( AsyncResult<Throwable> ar )
		{
			callback.onError(ar);
		}

		@Override
		public void onInterrupted( AsyncResult<InterruptedException> ar )
		{
			callback.onInterrupted(ar);
		}
	}
}
