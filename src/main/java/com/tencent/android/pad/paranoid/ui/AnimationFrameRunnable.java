package com.tencent.android.pad.paranoid.ui;

/**
 * One frame of a TimedAnimator: advances it and posts the next frame while it still runs.
 */
class AnimationFrameRunnable implements Runnable {

	final TimedAnimator animator;

	AnimationFrameRunnable(TimedAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void run() {
		if (animator.update()) {
			animator.mHandler.postDelayed(this, 33);
		}
	}
}
