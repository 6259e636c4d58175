package com.tencent.qplus.service;

import com.tencent.qplus.conn.MsgEncoder;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.List;

/**
 * After the images of a forwarded message are uploaded, encodes the parts that can be sent and
 * forwards the message to every uin.
 */
class MessageSendCallback extends ResultCallback.ProcessTask<boolean[], Void> {
	final MessageService owner;
	private final ChatMessage message;
	private final List<String> uins;

	MessageSendCallback(MessageService owner, ChatMessage msg, List<String> uins) {
		this.owner = owner;
		this.message = msg;
		this.uins = uins;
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
			message.contentsByte = MsgEncoder.encodeOfflineMessages(message.contents, "GBK", flags);
			new MessageForwarder(owner.service.getApplicationContext(), uins, message).execute();
		}
	}
}
