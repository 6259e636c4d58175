/*
 * Dialog button handler that sets the private mShowing flag on the dialog's superclass to true and
 * dismisses the dialog. It then opens ChatFrameActivity in a new task for the stranger's uin.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.StrangerInfo;

import java.lang.reflect.Field;

class ForceDismissOpenChatListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;
	private final StrangerInfo info;
	
	ForceDismissOpenChatListener(AddFriendActivity activity, StrangerInfo info){
		this.activity = activity;
		this.info = info;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
        Field field;
		// The chat launch is inside the same try, so if the reflective field lookup fails, neither
		// the dismiss nor the chat launch happens.
		try {
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			 field.setAccessible(true);
			 field.set(dialog, true);
			 dialog.dismiss();
			Intent intent = new Intent(activity, ChatFrameActivity.class);
			// The uin is passed under the "fuin" extra, the same key that OpenChatListener uses.
			intent.putExtra("fuin", info.getUin());
			AndroidUtils.startActivityInNewTask(activity, intent);
		} catch (Exception e) {
		}
	}

}
