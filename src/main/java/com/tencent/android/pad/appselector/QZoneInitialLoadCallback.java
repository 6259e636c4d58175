/*
 * Completion callback for the first QZone feed load. On success it picks the content layout from
 * the size of the static feed loader; on failure it shows the widget's error page. When feeds
 * exist, it puts the widget's shared top and bottom buttons into the list as header and footer. It
 * then sets the footer's label and clickability from hasMore and attaches the widget's adapter.
 */
package com.tencent.android.pad.appselector;

import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.feed.FeedItem;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;

import java.util.LinkedList;

class QZoneInitialLoadCallback extends
		ProcessTask<LinkedList<FeedItem>, Void> {
	final QZoneWidget qZoneWidget;

	QZoneInitialLoadCallback(com.tencent.android.pad.appselector.QZoneWidget qZoneWidget) {
		this.qZoneWidget = qZoneWidget;
	}

	@Override
	public void onSuccess(
			AsyncResult<LinkedList<FeedItem>> arg0) {
		if (QZoneWidget.qzoneLoader.size() == 0) {
			qZoneWidget.frame.setContentLayout(R.layout.qzone_home_page_empty);
		} else {
			qZoneWidget.frame.setContentLayout(R.layout.qzone_content);
			ListView qzoneListView = (ListView) qZoneWidget
					.findViewById(R.id.qzone_home_page_listview);
			// Header and footer are added before setAdapter, which older Android versions require.
			qzoneListView.addHeaderView(qZoneWidget.topButton);
			qzoneListView.addFooterView(qZoneWidget.bottomButton);
			// With more feeds the footer is clickable and reads "view more"; otherwise it is not
			// clickable and reads "all fetched".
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
			qzoneListView.setAdapter(qZoneWidget.qzoneHelper);
		}

	}

	@Override
	public void onFailure(
			AsyncResult<Throwable> arg0) {
		qZoneWidget.showLoadError();
	}
}
