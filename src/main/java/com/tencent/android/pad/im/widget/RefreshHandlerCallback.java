/*
 * Handles every message on its handler by calling the owner's refresher. It returns false, so the
 * Handler's own handleMessage still runs afterwards.
 */
package com.tencent.android.pad.im.widget;

import android.os.Handler;
import android.os.Message;

class RefreshHandlerCallback implements Handler.Callback {

	RefreshHandlerCallback(WidgetUpdater widgetUpdater) {
		this.owner = widgetUpdater;
	}

	final WidgetUpdater owner;

	@Override
	public boolean handleMessage(Message msg) {
		owner.refresher.refresh();
		return false;
	}
}
