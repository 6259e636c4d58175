/*
 * Closes the stranger detail screen by finishing its activity on any click.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final BuddyAddDetailActivity activity;

	CloseClickListener(BuddyAddDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
