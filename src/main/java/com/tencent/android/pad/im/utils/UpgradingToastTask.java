/*
 * Shows a long toast on the login task's context; LoginTask.onStart posts it when the database
 * upgrade begins.
 */
package com.tencent.android.pad.im.utils;

import android.widget.Toast;

class UpgradingToastTask implements Runnable {
	final LoginTask loginTask;

	UpgradingToastTask(LoginTask loginTask) {
		this.loginTask = loginTask;
	}

	public void run() {
		Toast.makeText(loginTask.context, "数据库升级中，请稍候..",
				Toast.LENGTH_LONG).show();
	}
}
