/*
 * When the pre-chat dialog is cancelled, cancels the activity's pending login task if there is
 * one, passing false, then calls the activity's onCancel with null.
 */
package com.tencent.android.pad.im.widget;

import android.content.DialogInterface;

class PreChatCancelListener implements DialogInterface.OnCancelListener {
	final PreChatActivity activity;

	PreChatCancelListener(PreChatActivity preIMWrapperActivity) {
		this.activity = preIMWrapperActivity;
	}

	@Override
	public void onCancel(DialogInterface allTasksDialog) {
		if (activity.loginTask != null) {
			activity.loginTask.cancel(false);
		}
		activity.onCancel(null);
	}
}
