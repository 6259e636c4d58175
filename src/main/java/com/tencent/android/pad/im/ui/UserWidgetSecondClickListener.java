/*
 * Click handler that forwards each tap to its UserWidget's showStatusPopup.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class UserWidgetSecondClickListener implements View.OnClickListener {

	UserWidgetSecondClickListener(UserWidget widget) {
		this.widget = widget;
	}

	final UserWidget widget;

	@Override
	public void onClick(View v) {
		widget.showStatusPopup();
	}

}
