/*
 * Maps a connection event to a service action when run. It acts only on event type 20: codes 5 and
 * 6 are ignored, code 1 takes the service offline as kicked off, and any other code takes it
 * offline as a lost connection. Nothing happens when no service instance is present.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.service.ImManagerService;

/**
 * Change connection status.
 * 
 */
class ConnectionStatusNotifier implements Runnable {

	private final int eventType;
	private final int eventCode;

	ConnectionStatusNotifier(int eventType, int eventCode) {
		this.eventType = eventType;
		this.eventCode = eventCode;
	}

	@Override
	public void run() {
		if (eventType == 20) {
			if (eventCode == 5
					|| eventCode == 6) {
				// these codes need no action
			} else if (eventCode == 1) {
				if (ImManagerService.instanceRef != null) {
					if (ImManagerService.instanceRef.get() != null) {
						ImManagerService.instanceRef.get().handleOffline(ImManagerService.OfflineReason.KickOff);
					}
				}
			} else {
				if (ImManagerService.instanceRef != null) {
					if (ImManagerService.instanceRef.get() != null) {
						ImManagerService.instanceRef.get().handleOffline(ImManagerService.OfflineReason.LostConnection);
					}
				}
			}
		}
	}
}
