/*
 * Shows a long toast about a damaged database file; LoginTask.loadDatabase posts it when the
 * database upgrade throws IOException.
 */
package com.tencent.android.pad.im.utils;

import android.widget.Toast;

class DbCorruptToastTask implements Runnable {
	final LoginTask loginTask;

	DbCorruptToastTask(LoginTask loginTask) {
		this.loginTask = loginTask;
	}

	public void run() {
		Toast.makeText(loginTask.context, "数据库文件损坏，请尝试清除数据或者重新安装。",
				Toast.LENGTH_LONG).show();
	}
}
