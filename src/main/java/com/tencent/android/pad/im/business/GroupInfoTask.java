package com.tencent.android.pad.im.business;

import com.tencent.qplus.data.GroupInfo;

/**
 * An update that arrived before the friend list was ready, replayed by FriendsManager.
 */
class GroupInfoTask implements Runnable {
	private final FriendsManager manager;
	private final GroupInfo value;

	GroupInfoTask(FriendsManager manager, GroupInfo value) {
		this.manager = manager;
		this.value = value;
	}

	@Override
	public void run() {
		manager.updateGroupInfo(value);
	}
}
