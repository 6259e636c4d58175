/*
 * Click handler that forwards each tap to its UserWidget's showWeatherPopup.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class UserWidgetFirstClickListener implements View.OnClickListener {

	UserWidgetFirstClickListener(UserWidget widget) {
		this.widget = widget;
	}

	final UserWidget widget;

	@Override
	public void onClick(View v) {
		widget.showWeatherPopup();
	}

}
