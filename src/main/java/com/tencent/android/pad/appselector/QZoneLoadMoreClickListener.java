/*
 * Click handler that starts a QZone feed refresh. It reports key 67, shows the refresh toast and
 * disables the top button so no second refresh starts meanwhile. It then sends the request with
 * the widget's refresh callback, which re-enables the button.
 */
package com.tencent.android.pad.appselector;

import android.view.View;

import com.tencent.android.pad.feed.FeedRequests;
import com.tencent.android.pad.im.business.ImBusiness;

class QZoneLoadMoreClickListener implements View.OnClickListener {
	final com.tencent.android.pad.appselector.QZoneWidget qZoneWidget;

	QZoneLoadMoreClickListener(QZoneWidget qZoneWidget) {
		this.qZoneWidget = qZoneWidget;
	}

	@Override
	public void onClick(View v) {
		qZoneWidget.reportKey((short) 67);
		// Cancelling first lets the toast restart when clicks come in quick succession.
		qZoneWidget.refreshToast.cancel();
		qZoneWidget.refreshToast.show();
		qZoneWidget.topButton.setClickable(false);
		qZoneWidget.topButton.setEnabled(false);
		qZoneWidget.topButton.setFocusable(false);
		FeedRequests.refresh(ImBusiness.getMyInfo(),
				qZoneWidget.refreshCallback, QZoneWidget.qzoneLoader);
	}
}
