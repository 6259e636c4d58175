/*
 * In the background, resends one message's already encoded bytes to each uin in a list, building a
 * fresh ChatMessage per target.
 */
package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.ChatMessage;

import java.util.List;

class MessageForwarder extends AsyncTask2<Void, Void> {
	private final List targetUins;
	private final ChatMessage sourceMessage;

	MessageForwarder(Context ctx, List targets, ChatMessage message) {
		super(ctx);
		targetUins = targets;
		sourceMessage = message;
	}

	@Override
	public Void doInBackground() {

		for (int i = 0; i < targetUins.size(); i++) {
			// Only the sender uin and the encoded bytes are reused, and each list element is cast
			// to String.
			ChatMessage message = new ChatMessage(0L, 0, sourceMessage.getFromUin(), (String) targetUins.get(i), true,
					System.currentTimeMillis());
			message.contentsByte = sourceMessage.contentsByte;
			IMFacade.sendChatMessage(message);

			try {
				// Every send, including the last, is followed by a 1.5 second pause; an interrupt
				// is logged and the loop keeps going.
				Thread.sleep(1500L);
			} 
			catch (InterruptedException e) {
				Logger2.log("Task", e);
			}
		}

		return null;
	}
}
