package com.tencent.android.pad.im.widget;

import android.os.Handler;

import java.util.Timer;

/**
 * Calls refresher.refresh() on the main thread every period while started.
 */
class WidgetUpdater {
	interface Refresher {
		void refresh();
	}

	final Refresher refresher;
	private Timer timer;

	WidgetUpdater(Refresher refresher) {
		this.refresher = refresher;
	}

	synchronized void start(long period) {
		stop();
		Handler handler = new Handler(new RefreshHandlerCallback(this));
		timer = new Timer("widget_refresh");
		timer.schedule(new RefreshTimerTask(this, handler), period, period);
	}

	synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
