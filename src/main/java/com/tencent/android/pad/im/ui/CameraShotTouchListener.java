/*
 * Handles touches on a camera-screen button. Pressing gives the button its pressed background and
 * releasing restores the normal one. On release, the activity's resultSource decides between
 * opening an image picker and closing the activity.
 */
package com.tencent.android.pad.im.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.iphone5.R;

class CameraShotTouchListener implements View.OnTouchListener {
	final CameraActivity activity;
	CameraShotTouchListener(CameraActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.s0_cancelshot_button1);
		} else if (action == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.s0_cancelshot_button0);
			// Only resultSource 1 opens the picker, with request code 2. Any other value finishes
			// the activity and reports the release as unhandled.
			if (activity.resultSource == 1) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				activity.startActivityForResult(intent, 2);
			} else {
				activity.finish();
				return false;
			}
		}
		return true;
	}
}
