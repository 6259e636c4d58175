package com.tencent.android.pad.imservice;

/**
 * Re-runs onLoginStatusChanged with the same status on the thread of the service's handler.
 */
class ServiceActionTask implements Runnable {
	final PadImManagerService service;
	private final int loginStatus;

	ServiceActionTask(PadImManagerService padImManagerService, int loginStatus) {
		this.service = padImManagerService;
		this.loginStatus = loginStatus;
	}

	@Override
	public void run() {
		service.onLoginStatusChanged(loginStatus);
	}
}
