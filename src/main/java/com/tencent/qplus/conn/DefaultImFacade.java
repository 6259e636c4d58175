/*
 * Acts as a singleton event listener that passes each native connection callback on to the
 * matching static IMFacade handler, renaming or dropping some arguments on the way. Its only logic
 * of its own is getSignature, which makes a blocking HTTP GET carrying uin and skey cookies and
 * pulls the vfwebqq value out of a JSON reply.
 */
package com.tencent.qplus.conn;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;

public class DefaultImFacade implements ImEventListener {

	private static final String API_URL = "http://gateway.example/api/gvf";

	private static final DefaultImFacade INSTANCE = new DefaultImFacade();
	
	public static DefaultImFacade getInstance() {
		return INSTANCE;
	}
	
	private DefaultImFacade() {}

	@Override
	public void onBuddyStatusChange(int jniInstance, String uin, int status, int clientType) {
		IMFacade.onBuddyStatusChange(jniInstance, uin, status, clientType);
	}

	@Override
	public void onOnlineStatusChange(int jniInstance, int status, int clientType) {
		IMFacade.onOnlineStatusChange(jniInstance, status, clientType);
	}

	@Override
	public void onFileInfo(int jniInstance, int type, int subType, long msgTime, long msgTimeReserve, long peerUin, long uin, int pktNo, int seq, long msgId, long timeStamp,
			byte[] content) {
		IMFacade.onReceiveMsg(jniInstance, type, subType, peerUin, uin, pktNo, seq, msgId, timeStamp, content);
	}

	@Override
	public void onChunkReceived(int jniInstance, long peerUin, long sequenceId, byte[] sbuffer, long uin, int seq, int cmdType) {
		IMFacade.onReceiveTextMessage(jniInstance, peerUin, sequenceId, sbuffer, uin, seq, cmdType);
	}

	@Override
	public void onReceiveFile(int jniInstance, ReceiveFileParams param) {
		IMFacade.onReceiveFile(jniInstance, param);
	}

	@Override
	public void onMessageData(int jniInstance, int cmdType, int subType,long fromuin, byte[] md5_600) {
		IMFacade.onReceiveAvCmd(jniInstance, cmdType, subType, fromuin, md5_600);
	}

	@Override
	public void onDataReceived(int cmdType, long fromuin, byte[] data) {
		IMFacade.onReceiveSystemCmd(cmdType, fromuin, data);
	}
	
	@Override
	public void onMessageNotice(String skey) {
		IMFacade.updateSkey(skey);
	}

	@Override
	public String getSignature(String uin, String skey) {
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(API_URL);
            URI uri = httpget.getURI();
            String host = uri.getHost();
			HttpParams params = new BasicHttpParams();
			httpget.addHeader("Referer", "http://webclient.example/");
			httpclient.setParams(params);
			CookieStore localCookieStore = httpclient.getCookieStore();
			BasicClientCookie clientCookie = new BasicClientCookie("uin", uin);
			localCookieStore.addCookie(clientCookie);
			clientCookie = new BasicClientCookie("skey",skey);
			localCookieStore.addCookie(clientCookie);
			// Formats both cookies into one Cookie header with the best-match spec and adds it to
			// the request explicitly.
			Header cookies = (Header) httpclient.getCookieSpecs().getCookieSpec("best-match").formatCookies(localCookieStore.getCookies()).get(0);
			httpget.addHeader(cookies);
			try {
				HttpResponse response = httpclient.execute(httpget);
				int code = response.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK || code == HttpStatus.SC_NO_CONTENT) {
					String body = EntityUtils.toString(response.getEntity());
					if (body == null) {
						return null;
					}
					JSONObject json = new JSONObject(body);
					int retCode = json.getInt("retcode");
					if (retCode == 0) {
						// result may be an object holding vfwebqq or an array whose element at
						// index 1 is returned; any other shape throws JSONException, which
						// surfaces as RuntimeException.
						JSONObject myObject = json.optJSONObject("result");
						if (myObject != null) {
							return myObject.getString("vfwebqq");
						} else {
							JSONArray myArray = json.getJSONArray("result");
							return myArray.getString(1);
						}
					} else {
						return null;
					}
				} else {
					httpget.abort();
					throw new HttpException("error code=" + code);
				}
			} finally {
				// Runs on success and failure alike, so the client's connections are always
				// released.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
