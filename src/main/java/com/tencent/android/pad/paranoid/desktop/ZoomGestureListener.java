/*
 * Turns a two-finger pinch into one onZoom call: positions are recorded when the second finger
 * goes down and compared with those when a finger lifts.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.MotionEvent;
import android.view.View;

public abstract class ZoomGestureListener implements View.OnTouchListener {

	public static final int ZOOM_OUT = 0;

	public static final int ZOOM_IN = 1;

	float startX0 = -1;

	float startY0 = -1;

	float startX1 = -1;

	float startY1 = -1;

	float endX0 = -1;

	float endY0 = -1;

	float endX1 = -1;

	float endY1 = -1;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The masks test only the low action bits, so pointer-down for any pointer index matches;
		// start points are taken only with exactly two fingers down.
		if ((event.getAction() & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN) {
			if (event.getPointerCount() == 2) {
				startX0 = event.getX(0);
				startY0 = event.getY(0);
				startX1 = event.getX(1);
				startY1 = event.getY(1);
			}
		} else if ((event.getAction() & MotionEvent.ACTION_POINTER_UP) == MotionEvent.ACTION_POINTER_UP) {
			float startIntervalY;
			float startIntervalX;
			float endIntervalY;
			float endIntervalX;

			if (event.getPointerCount() > 1) {
				endX0 = event.getX(0);
				endY0 = event.getY(0);
				endX1 = event.getX(1);
				endY1 = event.getY(1);
			} else {
				return false;
			}

			startIntervalX = Math.abs(startX0 - startX1);
			startIntervalY = Math.abs(startY0 - startY1);
			float startInterval = startIntervalX + startIntervalY;

			endIntervalX = Math.abs(endX0 - endX1);
			endIntervalY = Math.abs(endY0 - endY1);
			float endInterval = endIntervalX + endIntervalY;

			// Half the change in summed x and y gaps; gaps 300+100 shrinking to 150+50 give 200 -
			// 100 = 100, over 50, so ZOOM_IN.
			float result = (startInterval / 2 - endInterval / 2);
			if (result > 50) {
				onZoom(ZOOM_IN);
			} else if (result < -50) {
				onZoom(ZOOM_OUT);
			}
			resetTouchPoints();
		}
		return true;
	}

	private void resetTouchPoints() {
		startX0 = -1;
		startY0 = -1;
		startX1 = -1;
		startY1 = -1;	
		endX0 = -1;
		endY0 = -1;
		endX1 = -1;
		endY1 = -1;

	}

	public abstract void onZoom(int direction);
}
