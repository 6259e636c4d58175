package com.tencent.android.pad.im.widget;

class FriendSlotsRunnable implements Runnable {
	final MessageWidgetConfigure activity;

	FriendSlotsRunnable(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void run() {
		activity.refreshFriendSlots();
	}
}
