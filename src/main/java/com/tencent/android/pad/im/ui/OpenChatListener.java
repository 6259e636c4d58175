/*
 * Dialog button handler that opens ChatFrameActivity for the stranger, passing their uin as the
 * "fuin" extra and starting it in a new task through AndroidUtils. The dialog is left to its
 * default handling.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.StrangerInfo;

class OpenChatListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;
	private final StrangerInfo info;
	
	OpenChatListener(AddFriendActivity activity, StrangerInfo info){
		this.activity = activity;
		this.info = info;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, ChatFrameActivity.class);
        intent.putExtra("fuin", info.getUin());
        AndroidUtils.startActivityInNewTask(activity, intent);
	}

}
