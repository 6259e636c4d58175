/*
 * Runnable that, when run, reports the offline reason captured at construction to the service's
 * onOffline handler.
 */
package com.tencent.qplus.service;

class ConnectRunnable implements Runnable {
		final ImManagerService service;
		private final ImManagerService.OfflineReason state;
		
		ConnectRunnable(ImManagerService service, ImManagerService.OfflineReason state) {
			this.service = service;
			this.state = state;
		}

		@Override
		public void run() {
			service.onOffline(state);
		}
	}
