package com.tencent.android.pad.im.ui;

import android.widget.PopupWindow;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

/**
 * When the search result popup closes (outside touch or a chosen result), the keyboard that was
 * open for the search field is hidden as well.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	final QQWidget widget;

	PopupDismissListener(QQWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onDismiss() {
		AndroidUtils.hideKeyboardInActivity(widget);
	}
}
