/*
 * Session status listener for WblogWidget: a status of 30 or above with no error reloads online, a
 * status of 0 reloads offline, and any other change is ignored.
 */
package com.tencent.android.pad.appselector;

import com.tencent.qplus.im.SessionListener;

class WblogStatusListener implements SessionListener {
	final WblogWidget wblogWidget;

	WblogStatusListener(com.tencent.android.pad.appselector.WblogWidget wblogWidget) {
		this.wblogWidget = wblogWidget;
	}

	@Override
	public void onStatusChanged(int error, int rStatus) {
		if (rStatus >= 30 && error == 0) {
			wblogWidget.loadOnline();
		} else if (rStatus == 0) {
			wblogWidget.loadOffline();
		}
	}
}
