package com.tencent.android.pad.im.business;

import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.log.Logger2;

/**
 * An update that arrived before the friend list was ready, replayed by FriendsManager.
 */
class AddFriendTask implements Runnable {
	private final FriendsManager manager;
	private final StrangerInfo value;

	AddFriendTask(FriendsManager manager, StrangerInfo value) {
		this.manager = manager;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			manager.addFriend(value);
		} catch (ImException e) {
			Logger2.logException("FriendsBO", e);
		}
	}
}
