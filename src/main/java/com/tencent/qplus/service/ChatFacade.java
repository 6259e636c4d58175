/*
 * Sends friend and group chat messages and uploads chat images over HTTP. Message senders build a
 * JSON object from the session values held in ImManagerService (client id, psessionid, face id),
 * URL-encode it into a form field named r and post it. Image upload runs one of two multipart
 * uploads: the custom-face path then requests a gface signature before building the result Bundle,
 * while the offline-picture path builds the Bundle directly from the returned file path.
 * buildImageBundle copies the image into the media store under an MD5-derived name, and every
 * failure path returns null.
 */
package com.tencent.qplus.service;

import com.tencent.android.pad.im.utils.MessageContentCodec;
import android.content.Context;
import android.os.Bundle;

import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.util.FileUtil;
import com.tencent.qplus.util.HashUtils;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.TextParser;
import com.tencent.qplus.service.FileFormPart.ProgressReporter;
import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFacade {
	public static final String TEMP_BITMAP_DIR = "tempbitmap";
	private static final String LOGTAG = "ChatFacade";
	private static final String FILE_BASE_URL = "http://file1.web.qq.com/";
	private static final String CFACE_UPLOAD_URL = "http://up.web2.qq.com/cgi-bin/cface_upload";
	private static final String OFFLINE_PIC_UPLOAD_URL = "http://weboffline.ftn.qq.com/ftn_access/upload_offline_pic";
	private static final String GFACE_SIG_URL = "http://palm.qq.com/channel/get_gface_sig2";

    private static final String SEND_MSG_URL = "http://palm.qq.com/channel/send_msg2"; // 发送好友消息
    private static final String SEND_GROUP_MSG_URL = "http://palm.qq.com/channel/send_group_msg2"; // 发送群消息

	/**
	 * Encodes the contents and writes the text back into msg.contentsText, so the caller's message
	 * object is changed by sending. The sig and key fields are added only when the message carries
	 * a non-empty image key.
	 */
	public static void sendGroupMessage(GroupMessage msg) throws JSONException, UnsupportedEncodingException {
		HttpTask httpTask = HttpRequestFactory.create(SEND_GROUP_MSG_URL, ImManagerService.userInfo);
		JSONObject jsonContent = new JSONObject();
		jsonContent.put("group_uin", msg.getToUin());
		msg.contentsText = MessageContentCodec.encodeContents(msg.contents);
		jsonContent.put("content", msg.contentsText);
		jsonContent.put("msg_id", "0");
		jsonContent.put("clientid", ImManagerService.userInfo.getClientId());
		jsonContent.put("psessionid", ImManagerService.userInfo.getPsessionid());

		if (msg.imgKey != null && !"".equals(msg.imgKey)) {
			jsonContent.put("sig", msg.imgSig);
			jsonContent.put("key", msg.imgKey);
		}

	  // The body is a single form field r holding the URL-encoded JSON, turned into UTF-8 bytes,
	  // which is why the form-urlencoded Content-Type header is set.
	  httpTask.setBody(("r=" + URLEncoder.encode(jsonContent.toString())).getBytes("utf-8"));
	  httpTask.addHeader("Content-Type", "application/x-www-form-urlencoded");
	  httpTask.post();
	}
	
	/**
	 * Builds the request straight from uin and contentArray; unlike sendChatMessage, no
	 * contentsText is stored on any caller-held object.
	 */
	public static void sendContents(String uin, MessageContent[] contentArray) throws UnsupportedEncodingException, JSONException {
		ChatMessage msg = new ChatMessage(0, 0, ImManagerService.userInfo.getUin(), uin, true, System.currentTimeMillis());
		msg.contents = contentArray;
		HttpTask httpTask = HttpRequestFactory.create(SEND_MSG_URL, ImManagerService.userInfo);
		JSONObject jsonContent = new JSONObject();
		// Reads the face id while holding the myQQInfo monitor, so it is not read in the middle of
		// another block synchronized on the same object.
		synchronized (ImManagerService.myQQInfo) {
			jsonContent.put("face", ImManagerService.myQQInfo.getFaceId());
		}
		jsonContent.put("to", uin);
		jsonContent.put("content", MessageContentCodec.encodeContents(contentArray));
		jsonContent.put("msg_id", "0");
		jsonContent.put("clientid", ImManagerService.userInfo.getClientId());
		jsonContent.put("psessionid", ImManagerService.userInfo.getPsessionid());

	  httpTask.setBody(("r=" + URLEncoder.encode(jsonContent.toString())).getBytes("utf-8"));
	  httpTask.addHeader("Content-Type", "application/x-www-form-urlencoded");
	  httpTask.post();
	}
	
	/**
	 * Same request as sendContents, but the target comes from msg.toUin and the encoded text is
	 * stored back into msg.contentsText.
	 */
	public static void sendChatMessage(ChatMessage msg) throws UnsupportedEncodingException, JSONException {
		HttpTask httpTask = HttpRequestFactory.create(SEND_MSG_URL, ImManagerService.userInfo);
		JSONObject jsonContent = new JSONObject();
		jsonContent.put("to", msg.toUin);
		synchronized (ImManagerService.myQQInfo) {
            jsonContent.put("face", ImManagerService.myQQInfo.getFaceId());
        }
		msg.contentsText = MessageContentCodec.encodeContents(msg.contents);
		jsonContent.put("content", msg.contentsText);
		jsonContent.put("msg_id", "0");
		jsonContent.put("clientid", ImManagerService.userInfo.getClientId());
		jsonContent.put("psessionid", ImManagerService.userInfo.getPsessionid());

	  httpTask.setBody(("r=" + URLEncoder.encode(jsonContent.toString())).getBytes("utf-8"));
	  httpTask.addHeader("Content-Type", "application/x-www-form-urlencoded");
	  httpTask.post();
	}
	
	/**
	 * Receives whole percentages computed by UploadProgressReporter and posted through
	 * MainHandler.
	 */
	public static interface ProgressListener {
		public void onProgress(int progress);
	}
	
	/**
	 * True selects the custom-face upload with PicGroupCallbackParser, false the offline-picture
	 * upload with PicCallbackParser. The last argument is whether the device id is null. A null
	 * result means the upload or a later step failed.
	 */
	public static Bundle uploadImage(String imgPath, boolean buddyOrGroup, Context context, final ProgressListener listener) throws IOException {
		File file = new File(imgPath);
		return buddyOrGroup ? uploadCustomFace(file, listener, new PicGroupCallbackParser(), 
				HashUtils.getDeviceId(context) == null) : uploadOfflinePic(file, listener, new PicCallbackParser(), 
				HashUtils.getDeviceId(context) == null);
	}
	
	private static Bundle buildImageBundle(File file, String imgPath, String imgSig, String imgKey, boolean buddyOrGroup) {
		Bundle result = null;
		// Because && binds tighter than ||, sig and key must both be non-empty only when
		// buddyOrGroup is true; the offline path passes empty strings with false, so only the file
		// and a non-empty imgPath are checked.
		if (file != null && file.exists() && imgPath.length() != 0 && (imgSig.length() != 0 && imgKey.length() != 0 || !buddyOrGroup)) {
			// The substrings below expect the 32-character hex digest.
			String md5 = FileUtil.md5(file, file.length()).toUpperCase();
			// 缓存文件名：GUID 格式的 MD5 加 .jpg
		    String str = "{" + md5.substring(0, 8) + "-" + md5.substring(8, 12) + "-" + md5.substring(12, 16) 
		    		+ "-" + md5.substring(16, 20) + "-" + md5.substring(20, 32) + "}.jpg";
		    	if (file.exists()) {
		    		// For example a digest 0123456789ABCDEF0123456789ABCDEF gives
		    		// {01234567-89AB-CDEF-0123-456789ABCDEF}.jpg, which is passed through
		    		// toCacheName to locate the cached media file.
		    		File localFile = ImManagerService.fileStore.getMediaFile("image", HashUtils.toCacheName(str));
		    		// A stale cached copy is deleted unless it is the source file itself; in that
		    		// case the copy is skipped entirely and counts as success.
		    		if (localFile.exists() && !file.getAbsolutePath().equals(localFile.getAbsolutePath())) {
		    			localFile.delete();
		    		}
		    		boolean success = file.getAbsolutePath().equals(localFile.getAbsolutePath()) 
		    				|| copyFile(file, localFile);
		    		if (success) {
			    		result = new Bundle();
			    		result.putString("MD5STR", md5);
			    		result.putString("IMGPATH", imgPath);
			    		result.putString("IMGSIG", imgSig);
		    			result.putString("IMGKEY", imgKey);
		    			// IMGDATA points at the cached copy, not the original file; the three
		    			// server fields are left empty.
		    			result.putString("IMGDATA", localFile.getAbsolutePath());
		    			result.putString("IMGSIP", "");
		    			result.putString("IMGSPORT", "");
		    			result.putString("IMGFILEID", "");

						ImManagerService.reporter.onEventCode((short) 4);
		    		}
		    	}
		} else {
			result = toErrorBundle(null);
		} 
		return result;
		   
	}
	
    /**
     * Returns true when the source does not exist, since nothing is attempted; any exception while
     * opening, reading or writing returns false.
     */
    private static boolean copyFile(File source, File target)
    {
    	try {
    		if (source.exists()) {
    			InputStream inputStream = new FileInputStream(source);
    			FileOutputStream outputStream = new FileOutputStream(target);
    			// Copies in chunks of up to 1444 bytes, writing only the b bytes each read
    			// returned; size keeps the running total.
    			byte[] buf = new byte[1444];
    			int size = 0;
    			int b;
	    		while (true) {
	    			b = inputStream.read(buf);
	    			if (b == -1) {
	    				break;
	    			}
	    			size = size + b;
	    			System.out.println(size);
	    			outputStream.write(buf, 0, b);
    			}
	    		inputStream.close();
	    		outputStream.close();
    		}
    		return true;	   
	    } catch (Exception e) {
	    	return false;
	    }		
    }
	
	/**
	 * Logs the exception (null when called from buildImageBundle) and always returns null, which
	 * callers pass on as the failure result.
	 */
	private static Bundle toErrorBundle(Exception e) {
		Logger2.error(LOGTAG, e);
		return null;
	}
	
	/**
	 * Turns byte counts from the upload into percentages and posts to the main thread only when
	 * the percentage rises. With total 2000, two deltas of 500 give uploaded 1000 and p 50; a
	 * further delta of 10 gives 50.5, truncated to 50, so nothing new is posted.
	 */
	static class UploadProgressReporter implements ProgressReporter {
		ProgressListener listener;
		private int total;
		private int uploaded = 0;
		
		public UploadProgressReporter(ProgressListener listener, int total) {
			this.listener = listener;
			this.total = total;
		}

		int progress = 0;
		@Override
		public void onBytesSent(int delta) {
			uploaded += delta;
			// Float arithmetic keeps 100 times a large uploaded count from overflowing int.
			int p = (int) (100f * uploaded / total);
			if (p > progress) {
				progress = p;
				MainHandler.post(new ProgressRunnable(this, p));
			}
		}
		
		@Override
		public boolean isCancelled() {
			return false;
		}
	}

	/**
	 * Sends a multipart form with the f and from text parts and the image as custom_face, sized
	 * from file.length() when progress is reported. parse2 turns the raw response into JSON text.
	 * Upload errors report event 6 and return null.
	 */
	private static Bundle uploadCustomFace(File file, final ProgressListener listener, TextParser<String> parser, boolean skipLocalCache) {
		String str;
		try {
			HttpTask httpTask = HttpRequestFactory.create(null, CFACE_UPLOAD_URL, ImManagerService.userInfo, parser, new String[0]);
			httpTask.addParam("time", Long.toString(System.currentTimeMillis()));
			httpTask.setContentType(null);
			httpTask.addFilePart("f", new org.apache.http.entity.mime.content.StringBody("EQQ.Model.ChatMsg.callbackSendPicGroup"));
			httpTask.addFilePart("from", new org.apache.http.entity.mime.content.StringBody("control"));
			InputStream inputStream = new FileInputStream(file);
			final int fileSize = (int) file.length();
		  if(listener != null){
		  	httpTask.addFilePart("custom_face", new FileFormPart(inputStream, "image/jpeg", "android.jpg", 
                new UploadProgressReporter(listener, fileSize)));
          } else{
             httpTask.addFilePart("custom_face", new FileFormPart(inputStream, "image/jpeg", "android.jpg"));
          }
			str = httpTask.getRequest().executeMultipart(httpTask.getUrl());
			if (parser != null) {
				str = parser.parse2(str);
			}
		} catch (Exception ex) {
			ImManagerService.reporter.onEventCode((short) 6);
			return toErrorBundle(ex);
		}
		
		Bundle bundle;
		try {
			String filePath = "";
			JSONObject jobj = str != null ? new JSONObject(str) : null;
			int ret = jobj.getInt("ret");
			String msg = jobj.getString("msg");
			// ret 0 means msg is the path; ret 4 means the path is the first space-separated token
			// of msg; any other ret leaves the path empty, so buildImageBundle later returns null.
			if (ret == 0) {
				filePath = msg;
			} else if (ret == 4) {
				// For example msg "a.jpg extra" yields "a.jpg".
				filePath = msg.split(" ")[0];
			}
			// Passes true so the bundle is built only when both the signature and key were
			// obtained.
			bundle = fetchGfaceSignature(file, filePath, true);
		} catch (JSONException ex) {
			bundle = toErrorBundle(ex);
		}
		return bundle;
	}
	
	/**
	 * Sends a multipart form carrying the callback name, language and client version, the user's
	 * uin, skey and appid, a fixed peeruin, a random fileid and the image as file. The JSON
	 * reply's filepath goes to buildImageBundle with empty sig and key. Upload errors report event
	 * 7, bad JSON event 8.
	 */
	private static Bundle uploadOfflinePic(File file, final ProgressListener listener, TextParser<String> parser, boolean skipLocalCache) {
		String str;
		try {
			HttpTask httpTask = HttpRequestFactory.create(null, OFFLINE_PIC_UPLOAD_URL, ImManagerService.userInfo, parser, new String[0]);
			httpTask.addParam("time", Long.toString(System.currentTimeMillis()));

			httpTask.addFilePart("callback", new org.apache.http.entity.mime.content.StringBody("parent.EQQ.Model.ChatMsg.callbackSendPic"));
			httpTask.addFilePart("locallangid", new org.apache.http.entity.mime.content.StringBody("2052"));
			httpTask.addFilePart("clientversion", new org.apache.http.entity.mime.content.StringBody("1409"));
			httpTask.addFilePart("uin", new org.apache.http.entity.mime.content.StringBody(ImManagerService.userInfo.getUin()));
			httpTask.addFilePart("skey", new org.apache.http.entity.mime.content.StringBody(ImManagerService.userInfo.getSkey()));
			httpTask.addFilePart("appid", new org.apache.http.entity.mime.content.StringBody(ImManagerService.userInfo.getAppid()));
			httpTask.addFilePart("peeruin", new org.apache.http.entity.mime.content.StringBody("593023668")); //peeruin 貌似是固定的

			// Seeded with the current time; nextInt(4) + 1 yields a fileid from 1 to 4.
			Random random = new Random(System.currentTimeMillis());
			int fileId = random.nextInt(4) + 1;
			httpTask.addFilePart("fileid", new org.apache.http.entity.mime.content.StringBody("" + fileId));

			InputStream inputStream = new FileInputStream(file);

			// available() on a freshly opened FileInputStream gives the bytes left to read, used
			// here as the progress total.
			final int fileSize =(int) inputStream.available();
			if (listener != null) {
				httpTask.addFilePart("file", new FileFormPart(inputStream, "image/jpeg", "android.jpg",
						new UploadProgressReporter(listener, fileSize)));
			} else {
				httpTask.addFilePart("file", new FileFormPart(inputStream, "image/jpeg", "android.jpg"));
			}

			str = httpTask.getRequest().executeMultipart(httpTask.getUrl());
			if (parser != null) {
				str = parser.parse2(str);
			}
		} catch (Exception ex) {
			ImManagerService.reporter.onEventCode((short) 7);
			return toErrorBundle(ex);
		}
		
		Bundle bundle;
		try {
			Logger2.info("Test", str);
			JSONObject jobj = str != null ? new JSONObject(str) : null;
			String filePath = jobj.getString("filepath");
			bundle = buildImageBundle(file, filePath, "", "", false);
		} catch (JSONException ex) {
			ImManagerService.reporter.onEventCode((short) 8);
			bundle = toErrorBundle(ex);
		}
		return bundle;
	}




	/**
	 * Fetches the gface signature by GET with client id, psessionid and a timestamp. A retcode
	 * other than 0 leaves sig and key empty, which makes buildImageBundle return null when
	 * buddyOrGroup is true. Request errors report event 9, JSON errors event 10.
	 */
	private static Bundle fetchGfaceSignature(File file, String imgPath, boolean buddyOrGroup) {
		HttpTask httpTask = HttpRequestFactory.create(null, GFACE_SIG_URL, ImManagerService.userInfo);
		httpTask.addParam("clientid", ImManagerService.userInfo.getClientId());
		httpTask.addParam("psessionid", ImManagerService.userInfo.getPsessionid());
		httpTask.addParam("t", Long.toString(System.currentTimeMillis()));
		String str;
		try {
			str = httpTask.getRequest().executeGet(httpTask.getUrl());
		} catch (Exception ex) {
			ImManagerService.reporter.onEventCode((short) 9);
			return toErrorBundle(ex);
		}
		
		Bundle bundle;
		try {
			JSONObject jobj = (JSONObject) new JSONObject(str);
			String imgSig = "";
			String imgKey = "";
			int retcode = jobj.getInt("retcode");
			if (retcode == 0) {
				JSONObject jobjResult = jobj.getJSONObject("result");
				imgSig = jobjResult.getString("gface_sig");
				imgKey = jobjResult.getString("gface_key");
			}
			bundle = buildImageBundle(file, imgPath, imgSig, imgKey, buddyOrGroup);
		} catch (JSONException ex) {
			ImManagerService.reporter.onEventCode((short) 10);
			bundle = toErrorBundle(ex);
		}
		return bundle;
	}	
	
	
    private static final String SET_UAC_URL = "http://palm.qq.com/cgi/qqweb/uac/set.do";
}
