/*
 * Click listener for a dialog of WidgetPTLoginActivity; onClick takes no action for any button.
 */
package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;

class WidgetPTLoginCancelListener implements DialogInterface.OnClickListener {
	WidgetPTLoginCancelListener(WidgetPTLoginActivity widgetPTLoginActivity) {
		activity = widgetPTLoginActivity;
	}

	final WidgetPTLoginActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
