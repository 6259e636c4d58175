/*
 * On each Timer tick, sends an empty Message to the given handler, so the refresh runs on the
 * handler's thread instead of the timer thread.
 */
package com.tencent.android.pad.im.widget;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final WidgetUpdater owner;
	private final Handler handler;

	RefreshTimerTask(WidgetUpdater widgetUpdater, Handler handler) {
		this.owner = widgetUpdater;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendMessage(new Message());
	}
}
