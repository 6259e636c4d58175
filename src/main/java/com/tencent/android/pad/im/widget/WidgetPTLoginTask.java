/*
 * Runs the offline widget login through the uin plus encoded-password constructor. If loadSelfInfo
 * then returns false, it loads the buddy list into buddyList and returns early when the task has
 * been cancelled.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;

import com.tencent.android.pad.im.utils.LoginTask.LoginCallback;

class WidgetPTLoginTask extends WidgetLoginTask {

	WidgetPTLoginTask(WidgetPTLoginActivity widgetPTLoginActivity,
			Context context, String uin, String encodePwd,
			LoginCallback callback) {
		super(context, uin, encodePwd, callback);
		this.activity = widgetPTLoginActivity;
	}

	final WidgetPTLoginActivity activity;

	@Override
	protected Void doInBackground() throws Exception {
		super.doInBackground();

		if (!loadSelfInfo()) {
			buddyList = loadBuddyList();
			if (isCancelled())
				return null;
		}
		return null;
	}

}
