/*
 * A TimerTask whose run, called on the Timer's thread, only posts a DeferredWidgetRefresh to
 * MainHandler.post. The refresh gets this task, the reload flag and the activity given at
 * construction.
 */
package com.tencent.android.pad.paranoid.desktop;

import com.tencent.qplus.task.MainHandler;

import java.util.TimerTask;

class DesktopWidgetHost2 extends TimerTask {

    final FullScreenController controller;
	private final boolean forceReload;
	private final DesktopWidgetActivity activity;

	DesktopWidgetHost2(FullScreenController controller, boolean forceReload, DesktopWidgetActivity activity) {
		this.controller = controller;
		this.forceReload = forceReload;
		this.activity = activity;
	}

	@Override
	public void run() {
		MainHandler.post(new DeferredWidgetRefresh(this, forceReload, activity));
	}
}
