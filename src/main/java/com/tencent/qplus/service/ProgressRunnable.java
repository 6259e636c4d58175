package com.tencent.qplus.service;

/**
 * Hands one upload progress value to the reporter's listener, posted to the main thread.
 */
class ProgressRunnable implements Runnable {
	private final ChatFacade.UploadProgressReporter reporter;
	private final int progress;

	ProgressRunnable(ChatFacade.UploadProgressReporter reporter, int progress) {
		this.reporter = reporter;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (reporter.listener != null) {
			reporter.listener.onProgress(progress);
		}
	}
}
