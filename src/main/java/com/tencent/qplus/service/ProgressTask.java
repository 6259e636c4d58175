package com.tencent.qplus.service;

/**
 * Hands one group image upload progress value to the tracker's listener, posted to the main
 * thread.
 */
class ProgressTask implements Runnable {
	private final GroupImageSender.UploadProgressTracker tracker;
	private final int progress;

	ProgressTask(GroupImageSender.UploadProgressTracker tracker, int progress) {
		this.tracker = tracker;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (tracker.listener != null) {
			tracker.listener.onProgress(progress);
		}
	}
}
