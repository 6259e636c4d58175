package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * The clear icon of the search input: empties it (the text watcher resets the filter).
 */
class ClearSearchClickListener implements View.OnClickListener {
	final MessageWidgetConfigure activity;

	ClearSearchClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
		activity.clearSearchButton.setVisibility(View.INVISIBLE);
	}
}
