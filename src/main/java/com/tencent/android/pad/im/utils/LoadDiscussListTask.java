/*
 * Background task that only delegates to LoginTask.loadDiscussList; LoginTask starts it alongside
 * the buddy and group list tasks and later collects its result.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.service.DiscussListExt;

class LoadDiscussListTask extends AsyncTask2<DiscussListExt, Void> {
	final LoginTask loginTask;
	
	LoadDiscussListTask(LoginTask loginTask, Context appContext) {
		super(appContext);
		this.loginTask = loginTask;
	}

	@Override
	protected DiscussListExt doInBackground() throws Exception {
		return loginTask.loadDiscussList();
	}
}
