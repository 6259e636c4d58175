package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import android.util.Pair;

/**
 * Confirm button of the verify-code dialog: hands the typed code and the params of the last
 * loaded image (results[0]) to the callback; an empty code keeps the dialog open.
 */
class VerifyCodeConfirmListener implements DialogInterface.OnClickListener {
	private final EditText code;
	private final Context context;
	private final VerifyDialogs.VerifyCodeCallback callback;
	private final Object[] results;

	/* package */VerifyCodeConfirmListener(EditText code, Context context, VerifyDialogs.VerifyCodeCallback callback,
			Object[] results) {
		this.code = code;
		this.context = context;
		this.callback = callback;
		this.results = results;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String text = code.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
			AndroidUtils.setDialogShowing(dialog, false);
			return;
		}
		AndroidUtils.setDialogShowing(dialog, true);
		callback.onVerifyCodeSubmit(text, (Pair<String, String>[]) results[0]);
	}
}
