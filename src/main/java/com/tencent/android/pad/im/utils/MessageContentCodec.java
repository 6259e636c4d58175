/*
 * Converts message contents between in-memory MessageContent arrays and a JSON array form, and
 * builds outgoing messages from user input. Decoding walks each JSON element: bare strings become
 * text, and tagged arrays ("face", "cface", "offpic", voice) become typed contents, with the
 * content class for "cface" chosen by the message's own type. Encoding goes the other way, picking
 * the JSON shape from each content's type code. createMessageFromEditable splits an input Editable
 * at its image spans, sorted by start offset, into text, system face and image items.
 * createVoiceMessage wraps a recording plus optional text. Every path leaves its result in the
 * message's contents and, when decoding, contentsText fields.
 */
package com.tencent.android.pad.im.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.tencent.android.pad.paranoid.ui.ChatImageSpan;
import com.tencent.android.pad.paranoid.utils.FaceImageSpan;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.MessageContent.MessageContentCFace;
import com.tencent.qplus.data.MessageContent.MessageContentGroupCFace;
import com.tencent.qplus.data.MessageContent.MessageContentOfflineImg;
import com.tencent.qplus.data.MessageContent.MessageContentOnlineImg;
import com.tencent.qplus.data.MessageContent.MessageContentSysFace;
import com.tencent.qplus.data.MessageContent.MessageContentText;
import com.tencent.qplus.data.MessageContent.MessageVoiceChat;
import com.tencent.qplus.data.StrangerMessage;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.ImManagerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a utils to encode or decode the contents into string format.
 */
public class MessageContentCodec {

	/**
	 * Tag that marks a voice item in the JSON form. The encoder writes it and the decoder matches
	 * it case-insensitively, so both sides depend on this single value.
	 */
	public static final String VOICE_MSG_TYPE = "voice_msg";

	/**
	 * The array's own toString() becomes contentsText, so the stored text is exactly the JSON that
	 * was decoded.
	 */
	public static void decodeContents(ChatMessage msg, JSONArray contentsArray) {
		String contentsText = contentsArray.toString();
		decodeContentsWithText(msg, contentsArray, contentsText);
	}

	/**
	 * For messages that are not chat messages (file notices, video and system messages): the
	 * items decode as above, and the message's show type is left alone.
	 */
	public static void decodeContents(Message msg, JSONArray contentsArray) {
		// Chat messages decode directly. Other messages borrow a temporary ChatMessage so that the
		// same decoder can be reused.
		if (msg instanceof ChatMessage) {
			decodeContents((ChatMessage) msg, contentsArray);
			return;
		}
		// The temporary message is neither a GroupMessage nor a DiscussMessage, so any cface item
		// decodes as a plain MessageContentCFace. Only contents and contentsText are copied back,
		// which leaves the original's show type alone even when a voice item sets it on the
		// temporary one.
		ChatMessage decoded = new ChatMessage(0L, 0, msg.getFromUin(), msg.getToUin(), false, 0L);
		decodeContents(decoded, contentsArray);
		msg.contents = decoded.contents;
		msg.contentsText = decoded.contentsText;
	}

	/**
	 * The given contents, or the message's own ones when contents is null, encoded as below.
	 */
	public static String encodeContents(Message msg, MessageContent[] contentArray) {
		return encodeContents(contentArray != null ? contentArray : msg.contents);
	}

	/**
	 * Emits one JSON element per content, chosen by getType(): type 0 is a bare string and types 1
	 * to 6 are tagged arrays. Any other type code is silently dropped. Null or empty input returns
	 * an empty string, not "[]".
	 */
	public static String encodeContents(MessageContent[] contentArray) {
		if (contentArray == null || contentArray.length == 0) {
			return "";
		}

		JSONArray contentsArray = new JSONArray();
		for (MessageContent content : contentArray) {
			switch (content.getType()) {
			case 0: {
				MessageContentText text = (MessageContentText) content;
				contentsArray.put(text.getText());
			}
				break;
			case 1: {
				MessageContentSysFace sysFace = (MessageContentSysFace) content;
				JSONArray item = new JSONArray();
				item.put("face");
				item.put(sysFace.getSystemFaceId());
				contentsArray.put(item);
			}
				break;
			// Written as ["offpic", name, "android.jpg", size]. The decoder sees no object at
			// index 1, so it reads this back as a MessageContentOfflineImg with name = name and
			// path = "android.jpg", not as a custom face.
			case 2: {
				MessageContentCFace cFace = (MessageContentCFace) content;
				JSONArray item = new JSONArray();
				item.put("offpic");
				item.put(cFace.getImgName());
				item.put("android.jpg");
				item.put(cFace.getImgSize());
				contentsArray.put(item);
			}
				break;
			// Written as ["offpic", name, path, "android.jpg", size]. The decoder reads index 1
			// and 2 back, giving MessageContentOfflineImg(name, path), so name and path
			// round-trip.
			case 3: {
				MessageContentOfflineImg offlineImage = (MessageContentOfflineImg) content;
				JSONArray item = new JSONArray();
				item.put("offpic");
				item.put(offlineImage.getImgName());
				item.put(offlineImage.path);
				item.put("android.jpg");
				item.put(offlineImage.getImgSize());
				contentsArray.put(item);
			}
				break;
			// Written as ["cface", "group", name]. For group and discussion messages the decoder
			// finds no object at index 1 and takes the name from index 2.
			case 4: {
				MessageContentGroupCFace cFace = (MessageContentGroupCFace) content;
				JSONArray item = new JSONArray();
				item.put("cface");
				item.put("group");
				item.put(cFace.getImgName());
				contentsArray.put(item);
			}
				break;
			// Same shape as a custom face, so it also decodes back as an offline image named by
			// its image name.
			case 5: {
				MessageContentOnlineImg onlineImage = (MessageContentOnlineImg) content;
				JSONArray item = new JSONArray();
				item.put("offpic");
				item.put(onlineImage.getImgName());
				item.put("android.jpg");
				item.put(onlineImage.getImgSize());
				contentsArray.put(item);
			}
				break;
			// Written as [voice tag, time, fileName]; decoding reads time with getInt(1) and the
			// file name with getString(2).
			case 6: {
				MessageVoiceChat voiceChat = (MessageVoiceChat) content;

				JSONArray item = new JSONArray();
				item.put(VOICE_MSG_TYPE);
				item.put(voiceChat.getTime());
				item.put(voiceChat.getFileName());
				contentsArray.put(item);

			}
				break;
			}

		}
		return contentsArray.toString();
	}

	/**
	 * Rebuilds msg.contents from the array. A null array or null text resets the message to no
	 * contents and empty text. Each element is decoded inside its own try block, so a malformed
	 * element is logged and skipped while the others still decode.
	 */
	public static void decodeContentsWithText(ChatMessage msg,
			JSONArray contentsArray, String contentsText) {
		ArrayList<MessageContent> contentArray = null;
		if (contentsArray == null || contentsText == null) {
			msg.contents = new MessageContent[0];
			msg.contentsText = "";
			return;
		}

		contentArray = new ArrayList<MessageContent>(contentsArray.length());

		for (int i = 0; i < contentsArray.length(); ++i) {
			try {
				JSONArray itemArray = contentsArray.optJSONArray(i);
				// A non-array element is taken as plain text.
				if (itemArray == null) {
					MessageContentText content = new MessageContentText(
							contentsArray.getString(i));
					contentArray.add(content);
					continue;
				}

				// Font items produce no content item at all.
				if (itemArray.getString(0).equalsIgnoreCase("font")) {
					continue;
				} else if (itemArray.getString(0).equalsIgnoreCase("face")) {
					MessageContentSysFace content = new MessageContentSysFace(
							itemArray.getInt(1));
					contentArray.add(content);
				} else if (itemArray.getString(0).equalsIgnoreCase("cface")) {
					// Group and discussion messages get MessageContentGroupCFace carrying their
					// group or discuss code. Every other message gets a MessageContentCFace named
					// by element 1.
					if (msg instanceof GroupMessage) {
						// The object form holds name, file_id, key and server. The server value is
						// split on ':' into host and port, so "host:8000" gives host "host" and
						// port "8000".
						JSONObject cfaceObject = itemArray.optJSONObject(1);
						if (cfaceObject != null) {
							String imgName = cfaceObject.getString("name");
							String file_id = cfaceObject.getString("file_id");
							String key = cfaceObject.getString("key");
							String server = cfaceObject.getString("server");
							MessageContentGroupCFace content = new MessageContentGroupCFace(
									imgName, ((GroupMessage) msg).getGroupCode(), file_id, key, server.split(":")[0], server.split(":")[1]);
							contentArray.add(content);
						} else {
							// Without the object, element 2 holds the name, matching
							// encodeContents' ["cface","group",name] output. Width and height are
							// unknown and set to 0.
							String imgName = itemArray.getString(2);
					
							MessageContentGroupCFace content = new MessageContentGroupCFace(
									imgName, 0, 0);
							contentArray.add(content);
						}
					} else if (msg instanceof DiscussMessage) {
						JSONObject cfaceObject = itemArray.optJSONObject(1);
						if (cfaceObject != null) {
							String imgName = cfaceObject.getString("name");
							String file_id = cfaceObject.getString("file_id");
							String key = cfaceObject.getString("key");
							String server = cfaceObject.getString("server");
							MessageContentGroupCFace content = new MessageContentGroupCFace(
									imgName, ((DiscussMessage) msg).getDiscussCode(), file_id, key, server.split(":")[0], server.split(":")[1]);
							contentArray.add(content);
						} else {
							String imgName = itemArray.getString(2);
					
							MessageContentGroupCFace content = new MessageContentGroupCFace(
									imgName, 0, 0);
							contentArray.add(content);
						}
					} else {
						String imgName = itemArray.getString(1);
						MessageContentCFace content = new MessageContentCFace(
								imgName);
						contentArray.add(content);
					}
				} else if (itemArray.getString(0).equalsIgnoreCase("offpic")) {
					// Two accepted forms: an object at index 1 with fileName and file_path, or the
					// flat [offpic, name, path, ...] form that encodeContents writes.
					JSONObject offlineImageObject = itemArray.optJSONObject(1);
					if (offlineImageObject != null) {
						// offpic
						String imgName = offlineImageObject.getString("fileName");
						String path = offlineImageObject.getString("file_path");
						MessageContentOfflineImg content = new MessageContentOfflineImg(
								imgName, path);
						contentArray.add(content);
					} else {
						String imgName = itemArray.getString(1);
						String path = itemArray.getString(2);
						MessageContentOfflineImg content = new MessageContentOfflineImg(
								imgName, path);
						contentArray.add(content);
					}
				} else if (itemArray.getString(0).equalsIgnoreCase(
						VOICE_MSG_TYPE)) {
					// A voice item also switches the message's show type to 7, the same value
					// createVoiceMessage gives group and plain chat voice messages.
					msg.setShowType(7);
					MessageVoiceChat content = new MessageVoiceChat(
							itemArray.getInt(1), itemArray.getString(2));
					contentArray.add(content);
				}
			} catch (JSONException e) {
				Logger2.e("Message", "Message decode error", e);
			}
		}

		MessageContent[] contentArrayFormat = new MessageContent[contentArray
				.size()];
		contentArray.toArray(contentArrayFormat);
		// contentsText keeps the given text as is, not re-encoded, so it can differ from encoding
		// the decoded contents, for example when font items were dropped.
		msg.contentsText = contentsText;
		msg.contents = contentArrayFormat;
	}

	/**
	 * 根据指定的参数创建一条音频消息
	 * 
	 * @param voiceFile
	 *            音频文件
	 * @param contents
	 *            携带的文本
	 * @param time
	 *            录制的时间，整数
	 */
	public static ChatMessage createVoiceMessage(int time, String voiceFile,
			String contents, boolean isGroup, boolean isDiscuss, String uin,
			String discussCode) {
		// The voice content always comes first, followed by the text when one is given.
		List<MessageContent> contentsList = new ArrayList<MessageContent>();
		MessageContent voiceContent = new MessageVoiceChat(time, voiceFile);
		contentsList.add(voiceContent);
		if (contents != null) {
			MessageContent textContent = new MessageContentText(contents);
			contentsList.add(textContent);
		}

		ChatMessage msg = null;
		// isGroup is checked before isDiscuss, so when both are true a GroupMessage is built.
		// Group and plain chat use show type 7 and discussion uses 0; all use message id 0 and the
		// current time.
		if (isGroup) {
			msg = new GroupMessage(0L, 7, "", uin, true,
					System.currentTimeMillis(), discussCode, ImManagerService.userInfo
							.getUin());
			msg.contents = contentsList.toArray(new MessageContent[0]);
		} else if (isDiscuss) {
			msg = new DiscussMessage(0L, 0, "", uin, true, System
					.currentTimeMillis(), discussCode, ImManagerService.userInfo
					.getUin());
			msg.contents = contentsList.toArray(new MessageContent[0]);
		} else {
			msg = new ChatMessage(0L, 7, "", uin, true,
					System.currentTimeMillis());
			msg.contents = contentsList.toArray(new MessageContent[0]);
		}

		return msg;
	}

	/**
	 * Builds an outgoing message from the input box. With no image spans, or a null editable, the
	 * whole text is one item, with tailPad added after it. Otherwise the text is cut at each span
	 * and every span becomes a face or image item in document order.
	 */
	public static Message createMessageFromEditable(Editable editable,
			String tailPad, boolean isGroup, boolean isDiscuss, int strangerKind,
			final String groupCode, final String uin) {
		ImageSpan[] spans = null;
		if (editable == null) {
			spans = null;
		} else {
			spans = editable.getSpans(0, editable.length(), ImageSpan.class);
		}
		List<MessageContent> contents = new ArrayList<MessageContent>();
		ChatMessage msg = null;
		if (spans == null || spans.length == 0) {
			// A null editable yields the literal text "empty content".
			MessageContent textContent = new MessageContentText(
					editable == null ? "empty content" : editable.toString());
			contents.add(textContent);
			if (tailPad != null) {
				String tail = tailPad;
				// In this branch tailPad is forced onto its own line, so "sig" becomes "\nsig".
				if (!tailPad.startsWith("\n")) {
					tail = "\n" + tailPad;
				}
				textContent = new MessageContentText(tail);
				contents.add(textContent);
			}
			// Type precedence is group, then discussion, then strangerKind 3, 4 and 5, and
			// otherwise plain chat. Kinds 4 and 5 both pass 4 and differ only in the next
			// argument, 0 versus 1.
			if (isGroup) {
				msg = new GroupMessage(0L, 0, "", groupCode, true,
						System.currentTimeMillis(), uin, ImManagerService.userInfo
								.getUin());
				msg.contents = contents.toArray(new MessageContent[0]);
			} else if (isDiscuss) {
				msg = new DiscussMessage(0L, 0, "", groupCode, true, System
						.currentTimeMillis(), uin, ImManagerService.userInfo
						.getUin());
				msg.contents = contents.toArray(new MessageContent[0]);
			} else if (strangerKind == 3) {
				msg = new StrangerMessage(0L, 0, 3, 0, uin, "", groupCode, true,
						System.currentTimeMillis());
				msg.contents = contents.toArray(new MessageContent[0]);
			} else if (strangerKind == 4) {
				msg = new StrangerMessage(0L, 0, 4, 0, uin, "", groupCode, true,
						System.currentTimeMillis());
				msg.contents = contents.toArray(new MessageContent[0]);
			} else if (strangerKind == 5) {
				msg = new StrangerMessage(0L, 0, 4, 1, uin, "", groupCode, true,
						System.currentTimeMillis());
				msg.contents = contents.toArray(new MessageContent[0]);
			} else {
				msg = new ChatMessage(0L, 0, "", groupCode, true, System
						.currentTimeMillis());
				msg.contents = contents.toArray(new MessageContent[0]);
			}
			return msg;
		}

		// Same type choice as the no-span branch; contents are filled in after the span walk
		// below.
		if (isGroup) {
			msg = new GroupMessage(0L, 0, "", groupCode, true,
					System.currentTimeMillis(), uin, ImManagerService.userInfo
							.getUin());
		} else if (isDiscuss) {
			msg = new DiscussMessage(0L, 0, "", groupCode, true, System
					.currentTimeMillis(), uin, ImManagerService.userInfo
					.getUin());
		} else if (strangerKind == 3) {
			msg = new StrangerMessage(0L, 0, 3, 0, uin, "", groupCode, true,
					System.currentTimeMillis());
		} else if (strangerKind == 4) {
			msg = new StrangerMessage(0L, 0, 4, 0, uin, "", groupCode, true,
					System.currentTimeMillis());
		} else if (strangerKind == 5) {
			msg = new StrangerMessage(0L, 0, 4, 1, uin, "", groupCode, true,
					System.currentTimeMillis());
		} else {
			msg = new ChatMessage(0L, 0, "", groupCode, true, System
					.currentTimeMillis());
		}

		// The walk below slices the text between consecutive spans, so spans must be ordered by
		// start offset first.
		Arrays.sort(spans, new SpanStartComparator(editable));

		StringBuffer buffer = new StringBuffer(editable.toString());

		// bufferPos is the end of the last consumed span. Text from there up to the next span's
		// start becomes a text item, and the span's own characters are dropped. Example: "hi" +
		// image over 2..7 + "yo" gives "hi", the image, then "yo" after the loop.
		int bufferPos = 0;
		for (ImageSpan span : spans) {
			if (span instanceof ChatImageSpan) {
				int start = editable.getSpanStart(span);
				int end = editable.getSpanEnd(span);
				if (start > bufferPos) {
					MessageContentText textContent = new MessageContentText(
							buffer.substring(bufferPos, start));
					contents.add(textContent);
				}
				// Group and discussion images become group custom faces with file id, key, server,
				// port and name copied from the span, sized from the bitmap. The span drawable
				// must be a BitmapDrawable. The span's signature and key are also set on the
				// message itself, so with several images the last one's values remain.
				if (isGroup) {
					ChatImageSpan smartSpan = (ChatImageSpan) span;
					String imgName = smartSpan.imgName;
					BitmapDrawable drawable = (BitmapDrawable) span
							.getDrawable();
					Bitmap bitmap = drawable.getBitmap();
					((GroupMessage) msg).imgSig = smartSpan.imgSig;
					((GroupMessage) msg).imgKey = smartSpan.key;
					MessageContentGroupCFace cface = new MessageContentGroupCFace(
							imgName, bitmap.getWidth(), bitmap.getHeight());
					cface.setFile_id(((ChatImageSpan) span).fileId);
					cface.setKey(((ChatImageSpan) span).key);
					cface.setServer(((ChatImageSpan) span).server);
					cface.setPort(((ChatImageSpan) span).port);
					cface.setImgName(((ChatImageSpan) span).imgName);
					contents.add(cface);
				} else if (isDiscuss) {
					ChatImageSpan smartSpan = (ChatImageSpan) span;
					String imgName = smartSpan.imgName;
					BitmapDrawable drawable = (BitmapDrawable) span
							.getDrawable();
					Bitmap bitmap = drawable.getBitmap();
					((DiscussMessage) msg).imgSig = smartSpan.imgSig;
					((DiscussMessage) msg).imgKey = smartSpan.key;
					MessageContentGroupCFace cface = new MessageContentGroupCFace(
							imgName, bitmap.getWidth(), bitmap.getHeight());
					cface.setFile_id(((ChatImageSpan) span).fileId);
					cface.setKey(((ChatImageSpan) span).key);
					cface.setServer(((ChatImageSpan) span).server);
					cface.setPort(((ChatImageSpan) span).port);
					cface.setImgName(((ChatImageSpan) span).imgName);
					contents.add(cface);
				} else {
					// Other chats send an offline image that uses imgName as both name and path,
					// plus the span's size and extra data and the bitmap's width and height.
					ChatImageSpan smartSpan = (ChatImageSpan) span;
					String imgName = smartSpan.imgName;
					BitmapDrawable drawable = (BitmapDrawable) span
							.getDrawable();
					Bitmap bitmap = drawable.getBitmap();
					MessageContentOfflineImg offlineImg = new MessageContentOfflineImg(
							imgName,
							imgName,
							((ChatImageSpan) span).imgSize,
							bitmap.getWidth(), bitmap.getHeight(), smartSpan.imgExtra);
					contents.add(offlineImg);
				}
				bufferPos = end;
			} else if (span instanceof FaceImageSpan) {
				int start = editable.getSpanStart(span);
				int end = editable.getSpanEnd(span);
				if (start > bufferPos) {
					MessageContentText textContent = new MessageContentText(
							buffer.substring(bufferPos, start));
					contents.add(textContent);
				}

				// A system face keeps only its id.
				MessageContentSysFace sysFace = new MessageContentSysFace(
						((FaceImageSpan) span).id);
				contents.add(sysFace);

				bufferPos = end;
			} else {
				// Any other image span is dropped, but the text before it is still emitted.
				int start = editable.getSpanStart(span);
				int end = editable.getSpanEnd(span);
				if (start > bufferPos) {
					MessageContentText textContent = new MessageContentText(
							buffer.substring(bufferPos, start));
					contents.add(textContent);
				}
				bufferPos = end;
			}
		}

		// Text after the last span, if any.
		if (bufferPos < buffer.length()) {
			MessageContentText textContent = new MessageContentText(buffer
					.substring(bufferPos, buffer.length()));
			contents.add(textContent);
		}

		// Here tailPad is appended exactly as given, without the newline prefix the no-span branch
		// adds.
		if (tailPad != null) {
			MessageContentText textContent = new MessageContentText(tailPad);
			contents.add(textContent);
		}

		msg.contents = contents.toArray(new MessageContent[0]);
		return msg;
	}

	/**
	 * Orders spans by ascending start offset in the given Spannable. Equal starts compare as 0,
	 * and Arrays.sort on objects is stable, so such spans keep the order getSpans returned.
	 */
	private static class SpanStartComparator implements Comparator<ImageSpan> {
		Spannable spannable;

		public SpanStartComparator(Spannable spannable) {
			this.spannable = spannable;
		}

		@Override
		public int compare(ImageSpan lhs, ImageSpan rhs) {
			int startLhs = spannable.getSpanStart(lhs);
			int startRhs = spannable.getSpanStart(rhs);
			if (startLhs > startRhs) {
				return 1;
			} else if (startLhs < startRhs) {
				return -1;
			} else {
				return 0;
			}
		}

	}
}
