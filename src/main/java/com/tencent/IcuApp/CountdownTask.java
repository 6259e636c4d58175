package com.tencent.IcuApp;

import android.os.Handler;
import android.os.Message;

import com.tencent.qplus.log.Logger2;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	private final Handler handler;
	final IcuPrepareActivity activity;
	int remainingSeconds;

	CountdownTask(IcuPrepareActivity activity, Handler handler) {
		this.remainingSeconds = IcuPrepareActivity.TIMEOUT_SECONDS;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (--remainingSeconds < 0) {
			Logger2.d("IcuPrepareActivity", "request timeout, display no reply");
			Message message = Message.obtain(handler, 2);
			handler.sendMessage(message);
		} else {
			Message message = Message.obtain(handler, 1);
			message.arg1 = remainingSeconds;
			handler.sendMessage(message);
		}
	}
}
