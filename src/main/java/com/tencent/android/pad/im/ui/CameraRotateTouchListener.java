/*
 * Steps the activity's image rotation back by 90 degrees when the pressed view is released, and
 * swaps the view's pressed and normal backgrounds on touch down and up.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.iphone5.R;

class CameraRotateTouchListener implements View.OnTouchListener {
	final CameraActivity activity;

	CameraRotateTouchListener(CameraActivity paramCameraActivity) {
		this.activity = paramCameraActivity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == 0)
			view.setBackgroundResource(R.drawable.s0_cam_left1);
		// The loop runs at most once. On ACTION_UP with rotation below 90 it breaks out to load
		// 270, so 0 becomes 270 and 180 becomes 90. Every other event returns true.
		while (true) {
			if (event.getAction() == 1) {
				view.setBackgroundResource(R.drawable.s0_cam_left0);
				if (this.activity.rotation < 90)
					break;
				this.activity.loadImage(-90 + this.activity.rotation, -1);
			}
			return true;
		}
		this.activity.loadImage(270, -1);
		return true;
	}
}
