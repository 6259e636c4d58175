package com.tencent.android.pad.imservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts the notification of an incoming video call (removed by CancelNotifyTask).
 */
class ReconnectNotifyTaskAlt implements Runnable {
	static final int NOTIFICATION_ID = 506;

	final PadImManagerService service;
	private final Notification notification;

	ReconnectNotifyTaskAlt(PadImManagerService padImManagerService, Notification notification) {
		this.service = padImManagerService;
		this.notification = notification;
	}

	@Override
	public void run() {
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
