package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.task.AsyncTask2;

/**
 * Task whose background step fetches the buddy statuses for uin from LoginFacade.
 */
class BuddyStatusTask extends AsyncTask2<BuddyStatus[], Void> {
	private final String uin;

	BuddyStatusTask(Context context, String uin) {
		super(context);
		this.uin = uin;
	}

	@Override
	protected BuddyStatus[] doInBackground() throws Exception {
		return LoginFacade.getBuddyStatuses(this.uin);
	}
}
