/*
 * Refreshes the stranger detail screen when an async info load finishes: onComplete ignores the
 * delivered result and has the activity rebind from the StrangerInfoExt captured at construction.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.service.StrangerInfoExt;

class StrangerInfoCallback extends
		ResultCallback.ProcessTask<BaseQQInfo, Void> {
	final BuddyAddDetailActivity activity;
	private final StrangerInfoExt stranger;

	StrangerInfoCallback(BuddyAddDetailActivity activity,
			StrangerInfoExt strangerInfoExt) {
		this.activity = activity;
		this.stranger = strangerInfoExt;
	}

	@Override
	public void onComplete(AsyncResult<BaseQQInfo> result) {
		this.activity.bindStrangerInfo(this.stranger);
	}
}
