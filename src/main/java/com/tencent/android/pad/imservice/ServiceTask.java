package com.tencent.android.pad.imservice;

/**
 * Refreshes the unread counts the service shows (floating window, home widget).
 */
class ServiceTask implements Runnable {
	final PadImManagerService service;

	ServiceTask(PadImManagerService padImManagerService) {
		this.service = padImManagerService;
	}

	@Override
	public void run() {
		new UnreadBadgeUpdater(service).run();
		new MessageWidgetUpdater(service).run();
	}
}
