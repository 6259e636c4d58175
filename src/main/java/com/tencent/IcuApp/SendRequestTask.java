package com.tencent.IcuApp;

import android.content.Context;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.qplus.task.AsyncTask2;

/**
 * Sends one native signalling command to the peer through the IM service, off the caller's thread.
 * All sends share one named worker, so commands leave in the order the native side issued them.
 * A failure (for example when not logged in) is logged by AsyncTask2; the native session then runs
 * into its own timeout.
 */
class SendRequestTask extends AsyncTask2<Void, Void> {
	final ICUDelegateImpl delegate;

	private final short cmd;
	private final long peerUin;
	private final int seq;
	private final byte[] data;

	SendRequestTask(ICUDelegateImpl delegate, Context context, short cmd, long peerUin, int seq, byte[] data) {
		super(context);
		this.delegate = delegate;
		this.cmd = cmd;
		this.peerUin = peerUin;
		this.seq = seq;
		this.data = data;
		setTaskName("IcuSend");
	}

	@Override
	protected Void doInBackground() throws Exception {
		ImClient.getInstance().sendAVMessageData(cmd, peerUin, seq, data);
		return null;
	}
}
