package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * The footer of the search results: clears the search and returns to the group list.
 */
class BackToListClickListener implements View.OnClickListener {
	final MessageWidgetConfigure activity;

	BackToListClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(View v) {
		// Cleared while the search page is still shown, so the text watcher does not flip again.
		activity.searchInput.setText("");
		activity.hideKeyboard();
		if (activity.listFlipper.getDisplayedChild() == 1) {
			activity.listFlipper.showPrevious();
		}
	}
}
