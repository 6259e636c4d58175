package com.tencent.IcuApp;

import com.tencent.qplus.log.Logger2;

/**
 * Shows the peer's pause or resume on the call screen, on the main thread. The flags follow
 * ICUMgrImpl.AVStateChanged as VideoSessionController sends them: the first is true for video and
 * false for audio, the second is true for paused and false for resumed.
 */
class AVStateChangedRunnable implements Runnable {
	final ICUDelegateImpl delegate;

	private final boolean isVideo;
	private final boolean paused;

	AVStateChangedRunnable(ICUDelegateImpl delegate, boolean bSession, boolean video) {
		this.delegate = delegate;
		this.isVideo = bSession;
		this.paused = video;
	}

	@Override
	public void run() {
		Logger2.d("IcuApp", "peer av state video:" + isVideo + " paused:" + paused);
		if (delegate.currentActivity instanceof ICUActivity) {
			ICUActivity activity = (ICUActivity) delegate.currentActivity;
			if (isVideo) {
				activity.setPeerVisible(!paused);
			} else {
				activity.onAudioStateChanged(paused);
			}
		}
	}
}
