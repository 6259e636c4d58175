package com.tencent.qplus.service;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.util.FileUtil;

import java.io.File;

/**
 * Uploads the pictures of an outgoing message that so far exist only in the local image cache
 * (inserted by name, "{GUID}.jpg", without an upload), then hands the callback one flag per
 * content part: true for the parts that can be sent. Offline images of one-to-one and stranger
 * chats go to the offline picture server (their path becomes the server path); group and
 * discussion pictures go to the group file servers (server, port, file id and key are filled).
 * Parts that need no upload are always sendable; a failed upload leaves its part unsent.
 */
class OfflineImageSender extends AsyncTask2<boolean[], Void> {
	private static final String TAG = "OfflineImageSender";

	private final ChatMessage message;

	OfflineImageSender(Context context, ChatMessage message, ResultCallback<boolean[], Void> callback) {
		super(context);
		this.message = message;
		addCallback(callback);
	}

	@Override
	protected boolean[] doInBackground() {
		MessageContent[] contents = message.contents;
		boolean[] sendable = new boolean[contents.length];
		for (int i = 0; i < contents.length; i++) {
			MessageContent content = contents[i];
			try {
				if (content instanceof MessageContent.MessageContentOfflineImg) {
					sendable[i] = uploadOfflineImage((MessageContent.MessageContentOfflineImg) content);
				} else if (content instanceof MessageContent.MessageContentGroupCFace) {
					sendable[i] = uploadGroupImage((MessageContent.MessageContentGroupCFace) content);
				} else {
					sendable[i] = true;
				}
			} catch (Exception e) {
				Logger2.e(TAG, "上传图片出错", e);
				sendable[i] = false;
			}
		}
		return sendable;
	}

	private boolean uploadOfflineImage(MessageContent.MessageContentOfflineImg img) throws Exception {
		if (img.path == null || !isLocalName(img.path)) {
			// Already uploaded: the path is the server's.
			return img.path != null;
		}
		File local = ImManagerService.fileStore.getMediaFile("image", FileUtil.toFileName(img.path));
		if (!local.exists()) {
			return false;
		}
		Bundle result = ChatFacade.uploadImage(local.getAbsolutePath(), false, context, null);
		if (result == null || result.getString("IMGPATH") == null) {
			return false;
		}
		img.path = result.getString("IMGPATH");
		if (img.imgMd5 == null) {
			img.imgMd5 = result.getString("MD5STR");
		}
		return true;
	}

	private boolean uploadGroupImage(MessageContent.MessageContentGroupCFace cface) {
		String server = cface.getServer();
		if (server != null && server.length() != 0 && !"0.0.0.0".equals(server)) {
			// Already on a group file server.
			return true;
		}
		String name = cface.getImgName();
		if (name == null) {
			return false;
		}
		File local = ImManagerService.fileStore.getMediaFile("image", FileUtil.toFileName(name));
		if (!local.exists()) {
			return false;
		}
		Bundle result = new GroupImageSender(ImManagerService.userInfo.getUin(), message.getToUin(),
				local.getAbsolutePath(), null).sendImage();
		if (result == null) {
			return false;
		}
		cface.setImgName(result.getString("IMGPATH"));
		cface.setServer(result.getString("IMGSIP"));
		cface.setPort(result.getString("IMGSPORT"));
		cface.setFile_id(result.getString("IMGFILEID"));
		cface.setKey(result.getString("IMGKEY"));
		if (message instanceof GroupMessage) {
			((GroupMessage) message).imgSig = result.getString("IMGSIG");
			((GroupMessage) message).imgKey = result.getString("IMGKEY");
		} else if (message instanceof DiscussMessage) {
			((DiscussMessage) message).imgSig = result.getString("IMGSIG");
			((DiscussMessage) message).imgKey = result.getString("IMGKEY");
		}
		return true;
	}

	/** Names the local cache gives pictures ("{GUID}.jpg"); server paths never look like this. */
	private static boolean isLocalName(String name) {
		return name.startsWith("{") && name.endsWith("}.jpg");
	}
}
