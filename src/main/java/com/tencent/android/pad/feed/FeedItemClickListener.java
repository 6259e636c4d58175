/*
 * Handles a click on a feed row: it records a usage event chosen by feed type, then opens the
 * poster's profile page in the in-app browser.
 */
package com.tencent.android.pad.feed;

import android.content.Context;
import android.view.View;

import com.tencent.android.pad.feed.FeedItem.FeedType;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.android.pad.tt.TTBrowserActivity;

/**
 * 列表项点击
 * 
 */
class FeedItemClickListener implements View.OnClickListener {

	private final FeedItem item;
	private final Context context;

	FeedItemClickListener(FeedItem item, Context context) {
		this.item = item;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// SHUOSHUO records no event here. The renderer only attaches this listener to rows of the
		// other three feed types.
		if (item.getFeedType() == FeedType.BLOG) {
			DeviceAdapter.getInstance().recordEvent((short) 68);
		} else if (item.getFeedType() == FeedType.PHOTO) {
			DeviceAdapter.getInstance().recordEvent((short) 69);
		} else if (item.getFeedType() == FeedType.SHARE) {
			DeviceAdapter.getInstance().recordEvent((short) 70);
		}
		TTBrowserActivity.launchUrl(context, item.getProfileUrl());

	}
}
