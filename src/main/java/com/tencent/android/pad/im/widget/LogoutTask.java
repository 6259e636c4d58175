/*
 * Logs the IM client out in the background. On success it schedules RelaunchLoginRunnable on the
 * main handler 100 ms later, which starts the pre-chat login flow again for the same account.
 * onFinished dismisses the progress dialog whenever one was given.
 */
package com.tencent.android.pad.im.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

class LogoutTask extends AsyncTask2<Void, Void> {

	private final ProgressDialog progressDialog;
	private final Intent intent;
	private final WidgetAccount loginUser;

	LogoutTask(MessageWidget messageWidget, Context context,
			ProgressDialog progressDialog, Intent intent,
			WidgetAccount loginUser) {
		super(context);
		this.widget = messageWidget;
		this.progressDialog = progressDialog;
		this.intent = intent;
		this.loginUser = loginUser;
	}

	/**
	 * Read by RelaunchLoginRunnable through its parent reference to call startPreChat.
	 */
	final MessageWidget widget;

	@Override
	protected Void doInBackground() throws Exception {
		Logger2.verbose("MessageWidgetProvider", "logout");
		ImClient.getInstance().logout(true);
		// Pauses 1000 ms after logout returns, so onSuccess and the relaunch come at least a
		// second after the logout call.
		Thread.sleep(1 * 1000);
		return null;
	}

	@Override
	protected void onSuccess(Void result) {
		super.onSuccess(result);
		Logger2.verbose("MessageWidgetProvider", "logout succeeded");
		MainHandler.postDelayed(new RelaunchLoginRunnable(this, intent,
				loginUser), 100);
	}

	@Override
	protected void onFinished() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
