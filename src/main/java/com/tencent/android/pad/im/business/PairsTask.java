package com.tencent.android.pad.im.business;

import com.tencent.qplus.data.Pair;

/**
 * An update that arrived before the friend list was ready, replayed by FriendsManager.
 */
class PairsTask implements Runnable {
	private final FriendsManager manager;
	private final Pair<String, String>[] value;

	PairsTask(FriendsManager manager, Pair<String, String>[] value) {
		this.manager = manager;
		this.value = value;
	}

	@Override
	public void run() {
		manager.updateBuddySig(value);
	}
}
