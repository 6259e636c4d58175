package com.tencent.qplus.service;

/**
 * Records an online status that was changed on the server and announces it, posted to the main
 * thread.
 */
class OnlineStatusTask implements Runnable {
	final MessageService owner;
	private final int status;

	OnlineStatusTask(MessageService owner, int status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public void run() {
		owner.service.refreshImStatus(status);
	}
}
