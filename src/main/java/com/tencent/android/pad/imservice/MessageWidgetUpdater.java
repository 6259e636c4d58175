package com.tencent.android.pad.imservice;

import com.tencent.android.pad.im.widget.MessageWidget;

/**
 * Shows the total unread count on the home-screen message widget. Runs on the main thread.
 */
class MessageWidgetUpdater implements Runnable {
	final PadImManagerService service;

	MessageWidgetUpdater(PadImManagerService padImManagerService) {
		this.service = padImManagerService;
	}

	@Override
	public void run() {
		MessageWidget.setUnreadCount(service, UnreadBadgeUpdater.unreadCount());
	}
}
