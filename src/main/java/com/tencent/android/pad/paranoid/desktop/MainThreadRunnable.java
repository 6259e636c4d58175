/*
 * Runnable that, when run, passes the preload task's splash screen to its listener's
 * onPreloadFinish.
 */
package com.tencent.android.pad.paranoid.desktop;

class MainThreadRunnable implements Runnable {
	 final SplashScreen.PreloadTask task;
	 MainThreadRunnable(SplashScreen.PreloadTask task) {
		 this.task = task;
	 }
	@Override
	public void run() {
		task.splash.listener.onPreloadFinish(task.splash);
	}
}
