/*
 * Runnable that asks the service's session manager to get or create the session for the stored
 * uin, passing true.
 */
package com.tencent.qplus.service;

class DeferredConnect implements Runnable {
	final MessageService service;

	DeferredConnect(MessageService service, String uin) {
		this.service = service;
		this.uin = uin;
	}

	private final String uin;

	@Override
	public void run() {
		service.service.sessionManager.getOrCreateSession(uin, true);
	}
}
