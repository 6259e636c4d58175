package com.tencent.android.pad.im.business;

import com.tencent.qplus.data.GroupMaskData;

/**
 * An update that arrived before the friend list was ready, replayed by FriendsManager.
 */
class GroupMaskTask implements Runnable {
	private final FriendsManager manager;
	private final GroupMaskData value;

	GroupMaskTask(FriendsManager manager, GroupMaskData value) {
		this.manager = manager;
		this.value = value;
	}

	@Override
	public void run() {
		manager.updateGroupMask(value);
	}
}
