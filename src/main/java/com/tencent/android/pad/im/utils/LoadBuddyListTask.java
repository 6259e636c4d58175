/*
 * Background task that fetches the buddy list through LoginTask.loadBuddyList, then runs the
 * remark fetch for that list on the same thread, logging how long each step takes.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.task.MainHandler;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.BuddyInfoFetcher;
import com.tencent.qplus.service.BuddyListExt;

class LoadBuddyListTask extends AsyncTask2<BuddyListExt, Void> {
	final LoginTask loginTask;
	
	LoadBuddyListTask(LoginTask loginTask, Context appContext) {
		super(appContext);
		this.loginTask = loginTask;
	}

	@Override
	protected BuddyListExt doInBackground() throws Exception {
		long startTime = System.currentTimeMillis();
		BuddyListExt result = loginTask.loadBuddyList();
		long time1 = System.currentTimeMillis();
		Logger2.d("Task", "getBuddyList use time " + (time1 - startTime));

		long time2 = System.currentTimeMillis();
		Logger2.d("Task", "prepareAllBuddySig use time " + (time2 - time1));
		// A failed remark fetch does not fail the task: a RemarkFailToast is posted to the main
		// thread and the buddy list is still returned.
		try {
			BuddyInfoFetcher.createRemarkTask(loginTask.userInfo, result).doInBackground();
		} catch (Exception e) {
			MainHandler.post(new RemarkFailToast(LoadBuddyListTask.this));
		}
		Logger2.d("Task", "prepareAllBuddyRemark use time "
				+ (System.currentTimeMillis() - time2));
		return result;
	}
}
