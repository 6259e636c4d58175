/*
 * Logs the service out when run, then quits the service if it was built with quitAfterRun.
 */
package com.tencent.qplus.service;

class ShutdownTask implements Runnable {
		final ImManagerService service;
		private final boolean quitAfterRun;
		
		ShutdownTask(ImManagerService service, boolean quitAfterRun) {
			this.service = service;
			this.quitAfterRun = quitAfterRun;
		}

		@Override
		public void run() {
			service.doLogout();

			if (quitAfterRun) {
				service.quit();
			}
		}
	}
