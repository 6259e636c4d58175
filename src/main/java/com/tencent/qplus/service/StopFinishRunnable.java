package com.tencent.qplus.service;

/**
 * Last step of StopTask, on the main thread: the service reports that the IM has stopped.
 */
class StopFinishRunnable implements Runnable {
	final StopTask task;

	StopFinishRunnable(StopTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.service.onImStopped();
	}
}
