package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.task.AsyncTask2;

/**
 * Task whose background step fetches the buddy statuses for uin from LoginFacade.
 * With a service it applies them to the buddy list. Only the entries returned by
 * updateOnlineStatus are passed to listeners.
 */
class BuddyStatusTask extends AsyncTask2<BuddyStatus[], Void> {
	private final String uin;
	final ImManagerService service;

	BuddyStatusTask(Context context, String uin) {
		super(context);
		this.uin = uin;
		this.service = null;
	}

	BuddyStatusTask(ImManagerService service, Context context, String uin) {
		super(context);
		this.service = service;
		this.uin = uin;
	}

	@Override
	protected BuddyStatus[] doInBackground() throws Exception {
		return LoginFacade.getBuddyStatuses(this.uin);
	}

	@Override
	protected void onPostExecute(BuddyStatus[] result) {
		super.onPostExecute(result);
		if (service != null) {
			BuddyInfo[] infos = ImManagerService.buddyList.updateOnlineStatus(result);
			service.notifyBuddyStatusChanged(infos);
		}
	}

	/**
	 * Unlike PrepareTask, this does not call super.onComplete.
	 */
	@Override
	protected void onComplete() {
		LoginFacade.isLoginFinished(ImManagerService.userInfo.getUin());
	}
}
