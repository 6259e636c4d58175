package com.tencent.android.pad.im.business;

import com.tencent.qplus.data.DiscussInfo;

/**
 * An update that arrived before the friend list was ready, replayed by FriendsManager.
 */
class DiscussInfoTask implements Runnable {
	private final FriendsManager manager;
	private final DiscussInfo value;

	DiscussInfoTask(FriendsManager manager, DiscussInfo value) {
		this.manager = manager;
		this.value = value;
	}

	@Override
	public void run() {
		manager.updateDiscussInfo(value);
	}
}
