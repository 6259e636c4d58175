package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

/**
 * Confirm button of the password dialog: an empty password keeps the dialog open, otherwise it
 * is handed to the callback.
 */
class PasswordConfirmListener implements DialogInterface.OnClickListener {
	private final EditText password;
	private final Context context;
	private final VerifyDialogs.PasswordCallback callback;

	/* package */PasswordConfirmListener(EditText password, Context context, VerifyDialogs.PasswordCallback callback) {
		this.password = password;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String text = password.getText().toString();
		if (text.length() == 0) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			AndroidUtils.setDialogShowing(dialog, false);
			return;
		}
		AndroidUtils.setDialogShowing(dialog, true);
		callback.onPasswordSubmit(text);
	}
}
