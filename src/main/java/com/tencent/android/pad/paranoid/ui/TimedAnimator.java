/*
 * Moves a progress value between 0 and 1 toward a boolean target over duration milliseconds and
 * reports each change to a listener. Starting an animation posts frameRunnable on the handler one
 * frame interval later. update derives progress from the elapsed time and ends the run once the
 * full duration has passed. Reversing during a run shifts the start time so progress continues
 * from where it was.
 */
package com.tencent.android.pad.paranoid.ui;

import android.os.Handler;
import android.os.SystemClock;

class TimedAnimator {

	/**
	 * About 33 ms between frames, roughly 30 frames per second.
	 */
	private static final int FRAME_INTERVAL = 33;
	private static final int FRAME_COUNT = 30;

	boolean running;
	float progress;
	boolean target;
	int duration;
	Handler mHandler;
	long startTime;
	AnimatorListener listener;

	public TimedAnimator(boolean initial, int duration, AnimatorListener l) {
		// Progress 1 stands for the true state and 0 for the false state.
		progress = initial ? 1 : 0;
		target = initial;
		this.duration = duration;
		listener = l;
		// A Handler created with no arguments binds to the constructing thread's Looper, so frames
		// are posted back to that thread.
		mHandler = new Handler();
	}

	public void animateTo(boolean target) {
		setTarget(target, SystemClock.uptimeMillis());
	}

	public void setTarget(boolean target, long startTime) {
		// Asking for the current target does nothing; the startTime argument is only used when no
		// run is active.
		if (target != this.target) {
			if (running) {
				// 动画进行中反向，按已经过的时间调整起始时间
				long now = SystemClock.uptimeMillis();
				// Mirrors the elapsed time: with duration 300 and 100 ms elapsed, the new start is
				// now minus 200. The fraction becomes 2/3, and 1 minus 2/3 gives the same 1/3
				// progress as before.
				this.startTime = now + (now - this.startTime) - duration;
			} else {
				this.startTime = startTime;
				running = true;
				listener.onAnimationStart();
				mHandler.postAtTime(frameRunnable, SystemClock.uptimeMillis() + FRAME_INTERVAL);
			}
			this.target = target;
		}

	}

	/**
	 * Moves progress to where the elapsed time puts it and tells the listener; returns true while
	 * the animation still runs.
	 */
	public boolean update() {
		if (!running) {
			return false;
		}
		// A duration of zero or less jumps straight to the end, and the clamp keeps the fraction
		// at or below 1.
		float fraction = duration <= 0 ? 1 : Math.min(1f, (float) (SystemClock.uptimeMillis() - startTime) / duration);
		float last = progress;
		progress = target ? fraction : 1 - fraction;
		listener.onOffsetChanged(last, progress);
		// The last call reports the exact end value before onAnimationEnd and returns false.
		if (fraction >= 1) {
			running = false;
			listener.onAnimationEnd();
			return false;
		}
		return true;
	}

	Runnable frameRunnable = new AnimationFrameRunnable(this);

	interface AnimatorListener {
		void onOffsetChanged(float lastOffset, float offset);

		void onAnimationStart();
		
		void onAnimationEnd();

	}

}
