/*
 * After an asynchronous step returns a boolean array, encodes the stranger message's contents as
 * offline messages in GBK using those flags, then sends the message.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.conn.MsgEncoder;
import com.tencent.qplus.data.StrangerMessage;

class StrangerMessageSender extends ResultCallback.ProcessTask<boolean[], Void> {
	private final StrangerMessage message;

	StrangerMessageSender(StrangerMessage msg) {
		message = msg;
	}

	@Override
	public void onComplete(AsyncResult<boolean[]> result) {
		boolean hasStranger = false;
		boolean[] strangerFlags = result.getValue();
		for (int i = 0; i < strangerFlags.length; i++) {
			if (strangerFlags[i]) {
				hasStranger = true;
				break;
			}
		}

		// The message is sent only if some flag is true; an empty or all-false array sends
		// nothing.
		if (hasStranger) {
			message.contentsByte = MsgEncoder.encodeOfflineMessages(message.contents, "GBK", strangerFlags);
			IMFacade.sendChatMessage(message);
		}
	}
}
