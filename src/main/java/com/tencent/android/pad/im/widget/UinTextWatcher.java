package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * When the typed uin has a saved password, the password field shows a mask (the saved hash is used
 * at login); otherwise a mask left from another uin is cleared.
 */
class UinTextWatcher implements TextWatcher {
	final MessageWidgetConfigure activity;
	private final Context context;

	UinTextWatcher(MessageWidgetConfigure messageWidgetConfigure, Context context) {
		this.activity = messageWidgetConfigure;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String uin = s.toString().trim();
		boolean saved = false;
		if (uin.length() > 0) {
			activity.helper.load(context, uin);
			saved = activity.helper.isSavedPwd() && !TextUtils.isEmpty(activity.helper.getMd5Pwd());
		}
		if (saved) {
			activity.passwordInput.setText(MessageWidgetConfigure.PASSWORD_MASK);
		} else if (MessageWidgetConfigure.PASSWORD_MASK.equals(activity.passwordInput.getText().toString())) {
			activity.passwordInput.setText("");
		}
	}
}
