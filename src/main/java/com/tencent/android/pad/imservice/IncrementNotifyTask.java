package com.tencent.android.pad.imservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts the buddy-add notification; each one replaces the last and counts one more request since the app was last
 * in front (PadImManagerService.setFrontRunning resets the count).
 */
class IncrementNotifyTask implements Runnable {
	static final int NOTIFICATION_ID = 504;
	static int count;

	final PadImManagerService service;
	private final Notification notification;

	IncrementNotifyTask(PadImManagerService padImManagerService, Notification notification) {
		this.service = padImManagerService;
		this.notification = notification;
	}

	@Override
	public void run() {
		synchronized (IncrementNotifyTask.class) {
			notification.number = ++count;
		}
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
