/*
 * Click handler that fetches further QZone feeds. It shows the "more" toast and disables the
 * bottom button while the request runs. It then calls FeedRequests.loadMore with the shared
 * refresh callback, whose success and failure paths both re-enable the button.
 */
package com.tencent.android.pad.appselector;

import android.view.View;

import com.tencent.android.pad.feed.FeedRequests;
import com.tencent.android.pad.im.business.ImBusiness;

class QZoneRefreshClickListener implements View.OnClickListener {
	final com.tencent.android.pad.appselector.QZoneWidget qZoneWidget;

	QZoneRefreshClickListener(QZoneWidget qZoneWidget) {
		this.qZoneWidget = qZoneWidget;
	}

	@Override
	public void onClick(View v) {
		qZoneWidget.moreToast.cancel();
		qZoneWidget.moreToast.show();
		qZoneWidget.bottomButton.setClickable(false);
		qZoneWidget.bottomButton.setEnabled(false);
		qZoneWidget.bottomButton.setFocusable(false);
		FeedRequests.loadMore(ImBusiness.getMyInfo(),
				qZoneWidget.refreshCallback, QZoneWidget.qzoneLoader);
	}
}
