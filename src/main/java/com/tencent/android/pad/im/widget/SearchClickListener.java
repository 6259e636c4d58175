package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * The search button: shows the search page filtered by the typed text.
 */
class SearchClickListener implements View.OnClickListener {
	final MessageWidgetConfigure activity;

	SearchClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		if (activity.filterAdapter == null) {
			return;
		}
		String text = activity.searchInput.getText().toString();
		if (activity.listFlipper.getDisplayedChild() == 0) {
			activity.listFlipper.showNext();
		}
		activity.filterAdapter.visible = text.length() > 0;
		activity.filterAdapter.getFilter().filter(text);
	}
}
