package com.tencent.android.pad.im.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The IME action of the uin input moves on to the password input.
 */
class UinEditorActionListener implements TextView.OnEditorActionListener {
	final MessageWidgetConfigure activity;

	UinEditorActionListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO) {
			activity.passwordInput.requestFocus();
			return true;
		}
		return false;
	}
}
