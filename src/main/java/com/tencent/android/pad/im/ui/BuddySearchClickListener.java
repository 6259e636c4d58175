/*
 * Runs the same add-buddy flow as the detail screen's button, but for a clicked search-result row
 * and with no offline check; the stranger comes from the row's tag.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.service.StrangerInfoExt;

import com.tencent.android.pad.imservice.BuddyAddFacade;

class BuddySearchClickListener implements View.OnClickListener {
	final BuddySearchActivity activity;

	BuddySearchClickListener(BuddySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.reportKey((short) 113);
		// The clicked view's tag must hold a StrangerInfoExt; with no tag this is null and the uin
		// lookup below fails.
		StrangerInfoExt strangerInfoExt = (StrangerInfoExt) view.getTag();
		BuddyInfo buddyInfo = this.activity.imSession.getBuddyList().findBuddyInfo(strangerInfoExt.getUin());
		if (null != buddyInfo)
			BuddyAddDialogHelper.showAlreadyFriendDialog(buddyInfo, this.activity);
		else {
			this.activity.progressDialog.show();
			BuddyAddFacade.getBuddyByUinWithContext(view.getContext(),
					strangerInfoExt.getUin(), this.activity.new AllowCheckTask(
							strangerInfoExt, this.activity.progressDialog),
					strangerInfoExt);
		}
	}
}
