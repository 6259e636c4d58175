/*
 * Touch listener that calls flushTip on the controller for every touch. It returns false, so the
 * touch is not consumed and other handling still runs.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.MotionEvent;
import android.view.View;

class FullScreenTipTouchListener implements View.OnTouchListener {
	
	final FullScreenController controller;
	
	FullScreenTipTouchListener(FullScreenController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		controller.flushTip();
		return false;
	}
	
}
