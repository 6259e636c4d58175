/*
 * Touch listener that consumes every touch event on the view it is attached to, so none reaches
 * views behind it.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	
	final FrameActivity activity;
	
	ConsumeTouchListener(FrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
}
