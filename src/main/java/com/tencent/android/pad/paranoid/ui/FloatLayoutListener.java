/*
 * On each global layout pass, checks whether the display size differs from the size the float
 * window stored. If it does, it moves the window to a position scaled by the new size and records
 * that size.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.ViewTreeObserver;

import com.tencent.qplus.log.Logger2;

class FloatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final FloatWindow floatWindow;

	FloatLayoutListener(FloatWindow floatWindow) {
		this.floatWindow = floatWindow;
	}

	@Override
	public void onGlobalLayout() {

		int newScreenHeight = floatWindow.windowManager.getDefaultDisplay()
				.getHeight();
		int newScreenWidth = floatWindow.windowManager.getDefaultDisplay()
				.getWidth();

		if (newScreenHeight != floatWindow.screenHeight
				|| newScreenWidth != floatWindow.screenWidth) {
			// Computed as position divided by the old size, times the new size, so it must read
			// screenHeight and screenWidth before they are overwritten below.
			int top = (int) (floatWindow.y / floatWindow.screenHeight * newScreenHeight);
			int left = (int) (floatWindow.x / floatWindow.screenWidth * newScreenWidth);

			// Storing the new size here keeps later layout passes with an unchanged display from
			// moving the window again.
			floatWindow.screenHeight = newScreenHeight;
			floatWindow.screenWidth = newScreenWidth;

			floatWindow.moveTo(left, top);
			Logger2.d("FloatWindow", "screen change " + left + " " + top);
		}
	}

}
