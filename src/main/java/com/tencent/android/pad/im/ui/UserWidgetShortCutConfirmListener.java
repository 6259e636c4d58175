package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

/**
 * "确定" of the shortcut prompt: asks the home screen to install a shortcut that starts this
 * application the way the launcher does.
 */
class UserWidgetShortCutConfirmListener implements DialogInterface.OnClickListener {
	static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	final UserWidget widget;

	UserWidgetShortCutConfirmListener(UserWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, widget.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, AndroidUtils.createLauncherIntent(widget));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(widget, R.drawable.desktop_icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		widget.sendBroadcast(shortcut);
	}
}
