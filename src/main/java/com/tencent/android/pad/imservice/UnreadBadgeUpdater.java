package com.tencent.android.pad.imservice;

import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.service.MessageBox;

/**
 * Shows the total unread count (chats plus pending system messages) on the floating window.
 * Runs on the main thread.
 */
class UnreadBadgeUpdater implements Runnable {
	final PadImManagerService service;

	UnreadBadgeUpdater(PadImManagerService padImManagerService) {
		this.service = padImManagerService;
	}

	static int unreadCount() {
		MessageBox box = ImManagerService.sessionReady;
		return box == null ? 0 : box.getTotalUnread();
	}

	@Override
	public void run() {
		if (service.floatWindow == null || service.floatCountView == null) {
			return;
		}
		int count = unreadCount();
		service.floatCountView.setText(count > 0 ? String.valueOf(count) : "");
	}
}
