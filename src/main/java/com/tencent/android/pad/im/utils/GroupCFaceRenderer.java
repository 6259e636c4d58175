/*
 * Renders a group or discussion custom face inside a message's text view. On the first draw it
 * fetches a drawable from the image provider and caches it on the content item. Messages we sent
 * get a placeholder. Received ones are fetched with the conversation code, sender, server, port
 * and file id taken from the message and the content. After that, each draw sizes the cached
 * drawable, sets it on the span and invalidates the view.
 */
package com.tencent.android.pad.im.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.adapter.ChatImageProvider;
import com.tencent.android.pad.paranoid.ui.MarkerImageSpan;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent.MessageContentGroupCFace;
import com.tencent.qplus.data.UserInfo;

class GroupCFaceRenderer implements MarkerImageSpan.ImageHandler {
	@Override
	public void drawImage(TextView textView, MarkerImageSpan imageSpan) {
		DeviceAdapter.getInstance().recordEvent((short) 0xb2);
		MessageContentGroupCFace content = (MessageContentGroupCFace) imageSpan
				.getContent();
		Message msg = (Message) imageSpan.getData();
		UserInfo userInfo = ImBusiness.getMyInfo();

		Drawable drawable = (Drawable) content.getImage();
		if (drawable == null) {
			String path = content.getImgName();
			String imgMD5 = null;
			if (msg.isSender) {
				drawable = ChatImageProvider.getInstance()
						.getPlaceholderImage(content, path);
			} else {
				// Discussion messages supply their discuss code and sender uin. Any other message
				// is cast to GroupMessage and uses its group code and from uin.
				String discussCode = msg instanceof DiscussMessage ? (String) ((DiscussMessage) msg)
						.getDiscussCode()
						: (String) ((GroupMessage) msg).getGroupCode();
				String sendUin = msg instanceof DiscussMessage ? (String) ((DiscussMessage) msg)
						.getSenderUin()
						: (String) msg.getFromUin();
				String fileId = content.getFile_id();
				String serverId = content.getServer();
				String port = content.getPort();
				// The image name is passed to the provider as the MD5 value, next to the file id,
				// server and port stored on the content.
				imgMD5 = content.getImgName();
				drawable = ChatImageProvider.getInstance().getGroupChatImage(
						content, msg instanceof DiscussMessage, discussCode,
						sendUin, serverId, port, fileId, imgMD5, userInfo);
			}

			// Caching the drawable here means the provider is asked at most once per content item,
			// as long as it returns non-null.
			content.setImage(drawable);
		}

		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		imageSpan.setDrawable(drawable);
		textView.invalidate();
	}
}
