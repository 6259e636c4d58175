package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.im.business.ImBusiness;

/**
 * Posted after the logged-in view is bound: marks the contacts as loaded once the friends manager
 * has its lists, and refreshes every contact list of the widget.
 */
class ContactsLoadTask implements Runnable {
	final QQWidget widget;

	ContactsLoadTask(QQWidget widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		// The widget may have logged out between the post and this run; its adapters are gone then.
		if (widget.friendAdapter == null) {
			return;
		}
		if (ImBusiness.getFriendsManager().isFriendListReady()) {
			QQWidget.contactsLoaded = true;
		}
		widget.refreshContacts();
	}
}
