/*
 * Once an asynchronous step delivers a boolean array, encodes the discuss message's contents in
 * GBK using those flags and sends the message, but only when at least one flag is true.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.conn.MsgEncoder;
import com.tencent.qplus.data.DiscussMessage;

class DiscussMessageSender extends ResultCallback.ProcessTask<boolean[], Void> {
	private final DiscussMessage message;

	DiscussMessageSender(DiscussMessage msg) {
		message = msg;
	}

	@Override
	public void onComplete(AsyncResult<boolean[]> result) {
		boolean hasUin = false;
		boolean[] flags = result.getValue();
		// An empty array or an array of all false flags means nothing is encoded or sent.
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) {
				hasUin = true;
				break;
			}
		}
		if (hasUin) {
			message.contentsByte = MsgEncoder.encodeMessages(message.contents, "GBK", flags);
			IMFacade.sendChatMessage(message);
		}
	}
}
