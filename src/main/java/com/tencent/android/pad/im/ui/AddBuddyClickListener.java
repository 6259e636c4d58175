/*
 * Handles the add-buddy button on a stranger's detail screen. When the client is offline it only
 * shows a toast. If the stranger's uin is already in the buddy list, it shows the already-friend
 * dialog. Otherwise it shows the activity's progress dialog and starts a lookup whose
 * AllowCheckTask gets that same dialog.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.service.StrangerInfoExt;

import com.tencent.android.pad.imservice.BuddyAddFacade;

class AddBuddyClickListener implements View.OnClickListener {
	final BuddyAddDetailActivity activity;
	private final StrangerInfoExt stranger;

	AddBuddyClickListener(BuddyAddDetailActivity activity,
			StrangerInfoExt strangerInfoExt) {
		this.activity = activity;
		this.stranger = strangerInfoExt;
	}

	@Override
	public void onClick(View view) {
		// Any status of 30 or below counts as offline here; 30 is also the code the user widget
		// tags its offline row with. Duration 0 is Toast.LENGTH_SHORT.
		if (30 >= ImClient.getInstance().getImStatus())
			Toast.makeText(
					this.activity,
					this.activity.getResources().getString(
							R.string.offline_toast), 0).show();
		else {
			this.activity.reportKey((short) 114);
			BuddyInfo buddyInfo = this.activity.imSession.getBuddyList().findBuddyInfo(
					this.stranger.getUin());
			if (null != buddyInfo)
				BuddyAddDialogHelper.showAlreadyFriendDialog(buddyInfo, this.activity);
			else {
				this.activity.progressDialog.show();
				BuddyAddFacade.getBuddyByUinWithContext(view.getContext(),
						this.stranger.getUin(), this.activity.new AllowCheckTask(
								this.stranger, this.activity.progressDialog),
						this.stranger);
			}
		}
	}
}
