/*
 * Click handler that reports statistics key 31 through the widget and then shows the desktop,
 * using the widget's parent.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.paranoid.desktop.DesktopActivity;

class DesktopClickListener implements View.OnClickListener {

	final UserWidget widget;

	DesktopClickListener(UserWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View view) {
		widget.reportKey((short) 31);
		DesktopActivity.showDesktop(widget.getParent());
	}
}
