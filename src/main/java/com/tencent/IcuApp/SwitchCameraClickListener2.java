/*
 * Click listener that reports key 138 and switches the local camera; in audio-only mode the click
 * is only reported and logged.
 */
package com.tencent.IcuApp;

import android.view.View;

import com.tencent.qplus.log.Logger2;

class SwitchCameraClickListener2 implements View.OnClickListener {
	final ICUActivity activity;

	SwitchCameraClickListener2(ICUActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {

		activity.reportKey((short) 138);
		Logger2.v("ICUActivity", "switchCamera++++siclick");
		if (!activity.audioChatOnly) {
			activity.localView.switchCamera();
		}
	}

}
