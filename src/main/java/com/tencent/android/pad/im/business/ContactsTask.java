package com.tencent.android.pad.im.business;

import com.tencent.qplus.data.Contact;

/**
 * An update that arrived before the friend list was ready, replayed by FriendsManager.
 */
class ContactsTask implements Runnable {
	private final FriendsManager manager;
	private final Contact[] value;

	ContactsTask(FriendsManager manager, Contact[] value) {
		this.manager = manager;
		this.value = value;
	}

	@Override
	public void run() {
		manager.updateRecentContacts(value);
	}
}
