/*
 * Runs recording commands on the looper it is given. Message 1 starts the VoiceRecorder's
 * MediaRecorder and message 2 stops it, so both run on that looper's thread.
 */
package com.tencent.android.pad.imservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RecorderHandler extends Handler {
	final VoiceRecorder recorder;

	RecorderHandler(VoiceRecorder recorder, Looper looper) {
		super(looper);
		this.recorder = recorder;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				recorder.startRecorder();
				break;
			case 2:
				recorder.stopRecorder();
			default:
				super.handleMessage(msg);
		}

	}

}
