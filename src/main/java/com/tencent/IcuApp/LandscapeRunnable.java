/*
 * Runnable that locks its ICUActivity to landscape orientation when run.
 */
package com.tencent.IcuApp;

import android.content.pm.ActivityInfo;

class LandscapeRunnable implements Runnable {
	final ICUActivity activity;

	LandscapeRunnable(ICUActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}
	
}
