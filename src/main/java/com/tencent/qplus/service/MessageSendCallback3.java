package com.tencent.qplus.service;

import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.conn.MsgEncoder;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

/**
 * After the images of a group message are uploaded, encodes the parts that can be sent and sends
 * the message.
 */
class MessageSendCallback3 extends ResultCallback.ProcessTask<boolean[], Void> {
	final MessageService owner;
	private final GroupMessage message;

	MessageSendCallback3(MessageService owner, GroupMessage msg) {
		this.owner = owner;
		this.message = msg;
	}

	@Override
	public void onComplete(AsyncResult<boolean[]> result) {
		boolean[] flags = result.getValue();
		boolean hasPart = false;
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) {
				hasPart = true;
				break;
			}
		}
		if (hasPart) {
			message.contentsByte = MsgEncoder.encodeMessages(message.contents, "GBK", flags);
			IMFacade.sendChatMessage(message);
		} else {
			IMFacade.dispatchMessage(message);
		}
	}
}
