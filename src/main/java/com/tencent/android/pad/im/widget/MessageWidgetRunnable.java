/*
 * Defers a chat start: when run, it calls startChat on the captured MessageWidget with the
 * context, uin and notify flag given at construction.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;

class MessageWidgetRunnable implements Runnable {
	private final Context context;
	private final String uin;
	private final boolean notify;

	MessageWidgetRunnable(MessageWidget messageWidget, Context context,
			String uin, boolean notify) {
		super();
		this.widget = messageWidget;
		this.context = context;
		this.uin = uin;
		this.notify = notify;
	}

	final MessageWidget widget;

	@Override
	public void run() {
		widget.startChat(context, uin, notify);
	}

}
