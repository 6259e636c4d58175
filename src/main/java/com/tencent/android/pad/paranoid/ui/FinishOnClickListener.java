/*
 * Click listener that finishes the activity given to its constructor when the attached view is
 * clicked.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	
	final FrameActivity activity;
	
	FinishOnClickListener(FrameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
	
}
