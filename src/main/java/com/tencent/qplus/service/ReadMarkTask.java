package com.tencent.qplus.service;

/**
 * Marks the chat with uin as read in the service's message box.
 */
class ReadMarkTask implements Runnable {
	final MessageService owner;
	private final String uin;

	ReadMarkTask(MessageService owner, String uin) {
		this.owner = owner;
		this.uin = uin;
	}

	@Override
	public void run() {
		if (owner.service.sessionManager != null) {
			owner.service.sessionManager.setReaded(uin);
		}
	}
}
