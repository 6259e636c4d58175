package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.conn.BuddyStatus;
import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.AsyncTask2;

/**
 * Background part of starting a session: loads the recent contacts, reads the buddies' online
 * states from the connection (up to retry attempts, one second apart) and sends the stored group
 * masks to the server. onlineBuddies holds the buddies whose state changed.
 */
class LoginTaskBase extends AsyncTask2<Void, Void> {
	protected final UserInfo self;
	private final int retry;
	protected final BuddyListExt buddys;
	protected final RecentContactExt recents;
	protected final GroupListExt groups;
	BuddyInfo[] onlineBuddies = new BuddyInfo[0];

	LoginTaskBase(Context context, UserInfo self, int retry, BuddyListExt buddys, RecentContactExt recents,
			GroupListExt groups) {
		super(context);
		this.self = self;
		this.retry = retry;
		this.buddys = buddys;
		this.recents = recents;
		this.groups = groups;
	}

	@Override
	protected Void doInBackground() throws Exception {
		String uin = self.getUin();
		if (recents != null) {
			recents.loadFromSp(context, uin);
		}
		BuddyStatus[] statuses = null;
		for (int i = 0; i < Math.max(1, retry) && statuses == null; i++) {
			if (i > 0) {
				Thread.sleep(1000L);
			}
			statuses = LoginFacade.getBuddyStatuses(uin);
		}
		if (statuses != null && buddys != null) {
			onlineBuddies = buddys.updateOnlineStatus(statuses);
		}
		if (groups != null && groups.size() > 0) {
			int code = IMFacade.syncGroupMask(context, uin, IMFacade.MODE_ZERO, groups, false);
			if (code != 0) {
				Logger2.w("ImManagerService", "group mask sync failed: " + code);
			}
		}
		return null;
	}
}
