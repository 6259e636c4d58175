/*
 * Login preparation step. Once its base work finishes, it reports friend-list stages, tells the
 * service it is prepared, and on completion starts the follow-up load task.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.UserInfo;

class PrepareTask extends LoginTaskBase{
	final ImManagerService service;
	private final AsyncTask2 loadTask;
		
		PrepareTask(ImManagerService service, Context context, UserInfo self, int retry, 
				BuddyListExt buddysRet, RecentContactExt recentsRet,GroupListExt groupsRet,AsyncTask2 loadTask){
			super(context, self, retry, buddysRet, recentsRet,groupsRet);
			this.service = service;
			this.loadTask = loadTask;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Logger2.d("ImManagerService","prepare successed..");
			// Stage 100 is sent before the online buddies and 350 after them; ServiceHandler drops
			// a repeated 100 and turns 350 into the group mask broadcast.
			service.notifyFriendListStat(100);
			service.notifyBuddyStatusChanged(onlineBuddies);
			service.notifyFriendListStat(350);
			service.onPrepared();
		}
		@Override
		protected void onComplete() {
			super.onComplete();
			loadTask.execute();
			LoginFacade.isLoginFinished(ImManagerService.userInfo.getUin());
		}
		
	}
