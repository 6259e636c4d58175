package com.tencent.qplus.service;

import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.conn.MsgEncoder;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

/**
 * After the offline images of a chat message are uploaded, encodes the parts that can be sent and
 * sends the message.
 */
class MessageSendCallback2 extends ResultCallback.ProcessTask<boolean[], Void> {
	final MessageService owner;
	private final ChatMessage message;

	MessageSendCallback2(MessageService owner, ChatMessage msg) {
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
			message.contentsByte = MsgEncoder.encodeOfflineMessages(message.contents, "GBK", flags);
			IMFacade.sendChatMessage(message);
		} else {
			// Nothing could be uploaded, so the message is handed back as failed.
			IMFacade.dispatchMessage(message);
		}
	}
}
