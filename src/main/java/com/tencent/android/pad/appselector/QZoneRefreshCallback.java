/*
 * Completion callback shared by the QZone refresh and load-more requests. On success it re-enables
 * both buttons. It then shows the empty page when the static loader holds no feeds; otherwise it
 * updates the footer from hasMore and tells the adapter the data changed. On failure it only
 * re-enables the buttons and leaves the current content in place.
 */
package com.tencent.android.pad.appselector;

import android.widget.TextView;

import com.tencent.android.pad.feed.FeedItem;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;

import java.util.LinkedList;

class QZoneRefreshCallback extends
		ProcessTask<LinkedList<FeedItem>, Void> {
	final com.tencent.android.pad.appselector.QZoneWidget qZoneWidget;

	QZoneRefreshCallback(QZoneWidget qZoneWidget) {
		this.qZoneWidget = qZoneWidget;
	}

	@Override
	public void onSuccess(
			AsyncResult<LinkedList<FeedItem>> arg0) {
		// Both buttons are re-enabled because each click listener disables one of them before its
		// request.
		qZoneWidget.topButton.setClickable(true);
		qZoneWidget.topButton.setFocusable(true);
		qZoneWidget.topButton.setEnabled(true);
		qZoneWidget.bottomButton.setClickable(true);
		qZoneWidget.bottomButton.setEnabled(true);
		qZoneWidget.bottomButton.setFocusable(true);
		if (QZoneWidget.qzoneLoader.size() == 0) {
			qZoneWidget.frame.setContentLayout(R.layout.qzone_home_page_empty);
		} else {
			// The footer stays clickable with a "view more" label only while the loader reports
			// more feeds; otherwise it turns unclickable and says everything has been fetched.
			if (QZoneWidget.qzoneLoader.hasMore()) {
				qZoneWidget.bottomButton.setClickable(true);
				((TextView) qZoneWidget.bottomButton
						.findViewById(R.id.wblog_get_more))
						.setText("查看更多");
			} else {
				qZoneWidget.bottomButton.setClickable(false);
				((TextView) qZoneWidget.bottomButton
						.findViewById(R.id.wblog_get_more))
						.setText("已拉取全部");
			}
			qZoneWidget.qzoneHelper.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(
			AsyncResult<Throwable> arg0) {
		qZoneWidget.bottomButton.setClickable(true);
		qZoneWidget.topButton.setClickable(true);
		qZoneWidget.topButton.setEnabled(true);
		qZoneWidget.bottomButton.setEnabled(true);
		qZoneWidget.bottomButton.setFocusable(true);
		qZoneWidget.topButton.setFocusable(true);
	}
}
