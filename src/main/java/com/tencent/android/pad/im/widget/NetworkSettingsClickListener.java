package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "设置网络" of the login error dialog: opens the system network settings.
 */
class NetworkSettingsClickListener implements DialogInterface.OnClickListener {
	final MessageWidgetConfigure activity;

	NetworkSettingsClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
