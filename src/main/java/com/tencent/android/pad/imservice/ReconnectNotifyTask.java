package com.tencent.android.pad.imservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.service.MessageBox;

/**
 * Posts the notification of a new chat, group, discussion or stranger message; its number is the total of unread chat messages.
 */
class ReconnectNotifyTask implements Runnable {
	static final int NOTIFICATION_ID = 505;

	final PadImManagerService service;
	private final Notification notification;

	ReconnectNotifyTask(PadImManagerService padImManagerService, Notification notification) {
		this.service = padImManagerService;
		this.notification = notification;
	}

	@Override
	public void run() {
		MessageBox box = ImManagerService.sessionReady;
		if (box != null) {
			notification.number = box.getUnReadCount();
		}
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
