package com.tencent.android.pad.im.widget;

import android.view.View;
import android.widget.ViewFlipper;

import com.tencent.android.pad.iphone5.R;

/**
 * Tapping the uin input closes the account popup if it is open and puts the cursor at the end.
 */
class UinInputClickListener implements View.OnClickListener {
	final MessageWidgetConfigure activity;

	UinInputClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(View v) {
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.widget_choice_account_btn_vf);
		if (flipper.getDisplayedChild() == 1) {
			activity.hideAccountPopup();
		}
		activity.uinInput.setSelection(activity.uinInput.getText().length());
	}
}
