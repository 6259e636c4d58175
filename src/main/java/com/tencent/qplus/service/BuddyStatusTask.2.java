package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.data.BuddyInfo;

/**
 * Fetches statuses for uin and applies them to the buddy list. Only the entries returned by
 * updateStatus are passed to listeners.
 */
class BuddyStatusTask extends AsyncTask2<BuddyStatus[], Void>{

		final ImManagerService service;
		BuddyStatusTask(ImManagerService service, Context context, String uin){
			super(context);
			this.service = service;
			this.uin = uin;
		}
		private final String uin;
		@Override
		protected BuddyStatus[] doInBackground() throws Exception {
			return LoginFacade.getBuddyStatuses(uin);
		}
		@Override
		protected void onPostExecute(BuddyStatus[] result) {
			super.onPostExecute(result);
			BuddyInfo[] infos = ImManagerService.buddys.updateStatus(result);
			service.notifyBuddyStatusChanged(infos);
		}
		/**
		 * Unlike PrepareTask, this does not call super.onComplete.
		 */
		@Override
		protected void onComplete() {
			LoginFacade.isLoginFinished(ImManagerService.selfInfo.getUin());
		}
	}
