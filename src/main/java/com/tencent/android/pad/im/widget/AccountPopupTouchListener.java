package com.tencent.android.pad.im.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches that reach the popup's root (outside the account list) close the account popup.
 */
class AccountPopupTouchListener implements View.OnTouchListener {
	final MessageWidgetConfigure activity;
	private final View accountList;

	AccountPopupTouchListener(MessageWidgetConfigure messageWidgetConfigure, View accountList) {
		this.activity = messageWidgetConfigure;
		this.accountList = accountList;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == accountList
				&& (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
			activity.hideAccountPopup();
			return true;
		}
		return false;
	}
}
