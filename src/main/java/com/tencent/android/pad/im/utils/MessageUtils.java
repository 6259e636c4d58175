package com.tencent.android.pad.im.utils;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.MessageContent.MessageContentText;
import com.tencent.qplus.log.Logger2;

import java.util.Date;

public class MessageUtils {
	private static final String TAG = "MessageUtils";

	/**
	 * 在本地聊天窗口显示提示消息，不发给对方
	 */
	public static void sendText(String message, int showType, String buddyUin) {
		// Id 0, local time, sender is the logged-in user. Unlike sendChatMessageText, contentsText
		// is left unset.
		ChatMessage msg = new ChatMessage(0L, showType,
				ImBusiness.getMyInfo().getUin(), buddyUin, true,
				new Date().getTime());
		msg.contents = new MessageContent[] { new MessageContentText(message) };
		try {
			ImClient.getInstance().showMessage(msg);
		} catch (ImException e) {
			Logger2.logException(TAG, e);
		}
	}

	/**
	 * Replaces all contents with one text item and re-encodes contentsText to match, and shows it in
	 * the local chat window, not sent to the other side. Failures are logged, not rethrown.
	 */
	public static void sendChatMessageText(ChatMessage msg, String message) {
		msg.contents = new MessageContent[] { new MessageContentText(message) };
		msg.contentsText = MessageContentCodec.encodeContents(msg.contents);
		try {
			ImClient.getInstance().showMessage(msg);
		} catch (ImException e) {
			Logger2.logException(TAG, e);
		}
	}
}
