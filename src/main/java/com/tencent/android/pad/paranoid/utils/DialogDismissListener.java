package com.tencent.android.pad.paranoid.utils;

import android.content.DialogInterface;

/**
 * 对话框关闭时结束 DialogActivity
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

	private final DialogActivity activity;

	DialogDismissListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
