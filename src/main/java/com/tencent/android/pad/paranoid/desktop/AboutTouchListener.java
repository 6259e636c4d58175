package com.tencent.android.pad.paranoid.desktop;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes touches on the About panel itself, so they do not reach the surrounding layout, whose
 * click closes the screen.
 */
class AboutTouchListener implements View.OnTouchListener {
	private final AboutUsActivity activity;

	AboutTouchListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
