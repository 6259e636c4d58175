package com.tencent.android.pad.im.widget;

import android.view.View;
import android.widget.ViewFlipper;

import com.tencent.android.pad.iphone5.R;

/**
 * The arrow beside the uin input: opens the list of accounts used on this device (or closes it
 * when open).
 */
class AccountChoiceClickListener implements View.OnClickListener {
	final MessageWidgetConfigure activity;

	AccountChoiceClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(View v) {
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.widget_choice_account_btn_vf);
		if (flipper.getDisplayedChild() == 1) {
			activity.hideAccountPopup();
			return;
		}
		if (activity.accountUins == null || activity.accountUins.length == 0) {
			return;
		}
		activity.hideKeyboard();
		// Built anew each time: the account list and the input's width may have changed.
		activity.createAccountPopup();
		activity.showAccountPopup();
	}
}
