package com.tencent.android.pad.imservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.service.MessageBox;

/**
 * Posts the system message notification; its number is the count of system messages not yet taken by the UI.
 */
class CountNotifyTask implements Runnable {
	static final int NOTIFICATION_ID = 507;

	final PadImManagerService service;
	private final Notification notification;

	CountNotifyTask(PadImManagerService padImManagerService, Notification notification) {
		this.service = padImManagerService;
		this.notification = notification;
	}

	@Override
	public void run() {
		MessageBox box = ImManagerService.sessionReady;
		if (box != null) {
			notification.number = box.getTotalUnread() - box.getUnReadCount();
		}
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
