/*
 * Click handler that starts BuddyAddDialogHelper as an activity, with the stored buddy-add message
 * under "message" and the value 1 under "type".
 */
package com.tencent.android.pad.im.ui;

import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.service.BuddyAddMessage;

class BuddyAddDetailListener implements View.OnClickListener {

	private final BuddyAddMessage message;
	
	BuddyAddDetailListener(BuddyAddMessage message) {
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		final Intent i = new Intent(BaseDesktopApplication.instance, BuddyAddDialogHelper.class);
		i.putExtra("message", message);
		i.putExtra("type", 1);
		// A new task is required here because the activity is started from the application
		// context, not from an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseDesktopApplication.instance.startActivity(i);
	}
	
}
