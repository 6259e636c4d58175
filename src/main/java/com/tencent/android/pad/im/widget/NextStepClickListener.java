package com.tencent.android.pad.im.widget;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.data.UserInfo;

/**
 * Step 1: logs the typed account in through WidgetPTLoginActivity (result REQUEST_LOGIN). A masked
 * password means the saved hash of that uin.
 */
class NextStepClickListener implements View.OnClickListener {
	final MessageWidgetConfigure activity;

	NextStepClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(View v) {
		if (!AndroidUtils.isNetworkAvailable(activity)) {
			activity.showLoginError(activity.getString(R.string.login_no_network));
			return;
		}
		String uin = activity.uinInput.getText().toString().trim();
		String password = activity.passwordInput.getText().toString();
		if (uin.length() == 0) {
			Toast.makeText(activity, "请输入帐号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.trim().length() == 0) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		String md5;
		if (MessageWidgetConfigure.PASSWORD_MASK.equals(password) && activity.helper.isSavedPwd()
				&& uin.equals(activity.helper.getUin())) {
			md5 = activity.helper.getMd5Pwd();
		} else {
			md5 = FileHashUtils.encodePassword(password);
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setUin(uin);
		userInfo.setPass_md5_1(md5);

		activity.hideKeyboard();
		// Re-enabled by onActivityResult.
		activity.nextStepButton.setClickable(false);
		Intent intent = new Intent(activity, WidgetPTLoginActivity.class);
		intent.putExtra(WidgetPTLoginActivity.USER_INFO, userInfo);
		activity.startActivityForResult(intent, MessageWidgetConfigure.REQUEST_LOGIN);
	}
}
