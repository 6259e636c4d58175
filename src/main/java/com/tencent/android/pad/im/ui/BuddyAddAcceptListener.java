/*
 * Click handler that, when its view is tapped, passes the dialog it holds and the sender id of the
 * stored buddy-add message to BuddyAddDialogHelper.openChat.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.qplus.service.BuddyAddMessage;

class BuddyAddAcceptListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private final BuddyAddMessage message;

	BuddyAddAcceptListener(AlertDialog dialog, BuddyAddMessage message) {
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		BuddyAddDialogHelper.openChat(dialog, message.getFromUin());
	}
	
}
