/*
 * Runnable that, when run, has the host's controller hide its tip using the stored reload flag and
 * activity, then nulls the controller's hide timer and timer task references.
 */
package com.tencent.android.pad.paranoid.desktop;

class DeferredWidgetRefresh implements Runnable {

	final DesktopWidgetHost2 host;
	private final DesktopWidgetActivity activity;
	private final boolean forceReload;

	DeferredWidgetRefresh(DesktopWidgetHost2 host, boolean forceReload,
			DesktopWidgetActivity activity) {
		this.host = host;
		this.forceReload = forceReload;
		this.activity = activity;

	}

	@Override
	public void run() {
		// Applies the refresh, then clears the pending state.
		host.controller.hideTip(forceReload, activity);
		host.controller.hideTimer = null;
		host.controller.hideTimerTask = null;
	}
}
