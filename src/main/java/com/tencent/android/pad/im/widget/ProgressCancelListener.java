package com.tencent.android.pad.im.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Cancelling a login progress dialog. In WidgetPTLoginActivity: stops the login and returns
 * RESULT_CANCELED. In MessageWidgetConfigure: stops the login screen it started and lets the user
 * try again.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private final MessageWidgetConfigure configure;
	private final WidgetPTLoginActivity loginActivity;

	ProgressCancelListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.configure = messageWidgetConfigure;
		this.loginActivity = null;
	}

	ProgressCancelListener(WidgetPTLoginActivity widgetPTLoginActivity) {
		this.configure = null;
		this.loginActivity = widgetPTLoginActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (loginActivity != null) {
			if (loginActivity.loginTask != null) {
				loginActivity.loginTask.cancel(false);
			}
			loginActivity.setResult(Activity.RESULT_CANCELED, new Intent());
			loginActivity.finish();
		} else {
			configure.finishActivity(MessageWidgetConfigure.REQUEST_LOGIN);
			configure.nextStepButton.setClickable(true);
		}
	}
}
