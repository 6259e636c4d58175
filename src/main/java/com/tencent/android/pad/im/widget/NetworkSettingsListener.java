package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "设置网络" of WidgetPTLoginActivity's login error dialog: opens the system network settings (in
 * a task of its own, the login screen is finishing).
 */
class NetworkSettingsListener implements DialogInterface.OnClickListener {
	final WidgetPTLoginActivity activity;

	NetworkSettingsListener(WidgetPTLoginActivity widgetPTLoginActivity) {
		this.activity = widgetPTLoginActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
