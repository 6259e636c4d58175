package com.tencent.android.pad.imservice;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Removes the video call notification once the call request has ended.
 */
class CancelNotifyTask implements Runnable {
	final PadImManagerService service;

	CancelNotifyTask(PadImManagerService padImManagerService) {
		this.service = padImManagerService;
	}

	@Override
	public void run() {
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(ReconnectNotifyTaskAlt.NOTIFICATION_ID);
	}
}
