package com.tencent.android.pad.im.business;

import com.tencent.qplus.data.BuddyInfo;

/**
 * An update that arrived before the friend list was ready, replayed by FriendsManager.
 */
class BuddyInfosTask implements Runnable {
	private final FriendsManager manager;
	private final BuddyInfo[] value;

	BuddyInfosTask(FriendsManager manager, BuddyInfo[] value) {
		this.manager = manager;
		this.value = value;
	}

	@Override
	public void run() {
		manager.updateBuddyOnlineStatus(value);
	}
}
