/*
 * Shows a long toast on the login task's context; LoginTask posts it when the database upgrade
 * reports progress 100.
 */
package com.tencent.android.pad.im.utils;

import android.widget.Toast;

class UpgradeDoneToastTask implements Runnable {
	final LoginTask loginTask;

	UpgradeDoneToastTask(LoginTask loginTask) {
		this.loginTask = loginTask;
	}

	public void run() {
		Toast.makeText(loginTask.context, "数据库升级完成..", Toast.LENGTH_LONG)
				.show();
	}
}
