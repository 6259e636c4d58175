/*
 * Click handler that calls BuddyAddDialogHelper.showStrangerDetail with the helper it was built
 * with and the stored stranger info.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.qplus.data.StrangerInfo;

class StrangerAddListener implements View.OnClickListener{

	private final StrangerInfo info;
	final BuddyAddDialogHelper helper;
	
	StrangerAddListener(BuddyAddDialogHelper helper, StrangerInfo info) {
		this.helper = helper;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		BuddyAddDialogHelper.showStrangerDetail(helper, info);
	}

}
