/*
 * Session status listener: a status of 30 or higher with no error loads the QZone feed, and a
 * status of 0 resets the widget; any other combination does nothing.
 */
package com.tencent.android.pad.appselector;

import com.tencent.qplus.im.SessionListener;

class QZoneStatusListener implements SessionListener {
	final com.tencent.android.pad.appselector.QZoneWidget qZoneWidget;

	QZoneStatusListener(
			QZoneWidget qZoneWidget) {
		this.qZoneWidget = qZoneWidget;
	}

	@Override
	public void onStatusChanged(int error, int rStatus) {
		if (rStatus >= 30 && error == 0) {
			qZoneWidget.loadFeed();
		} else if (rStatus == 0) {
			qZoneWidget.resetState();
		}
	}
}
