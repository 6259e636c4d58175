/*
 * Wraps the buddy-search, add, verify, reply, delete and nickname calls as asynchronous HTTP
 * requests, and can show a captcha dialog. Each request method gets an HttpTask from
 * RequestFactory.createTask. It passes the caller's callback, the current user from
 * ImBusiness.getMyInfo() and, where there is one, a result listener or parser that turns the
 * response into the callback's type. Lookups use GET with query parameters. Changes use POST with
 * a JSON object that is URL-encoded into the form field "r". Every HTTP request also sends "ver"
 * as AppConstants.VERSION.
 */
package com.tencent.android.pad.imservice;

import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.drawable.StrangerSearchList;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.utils.RequestFactory;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.ResultListener;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.StrangerInfoExt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuddyAddFacade {
	public static final String TAG = "BuddyAddFacade";
	/**
	 * Endpoint addresses. The three stranger-info lookups all use URL_GSI2 and differ only in the
	 * callback and parser they pass.
	 */
	public static final String URL_AAR = "http://service.example/api/aar";
	public static final String URL_AAAD = "http://service.example/api/aaad";
	public static final String URL_SQBN = "http://service.example/api/sqbn";
	public static final String URL_ANOV = "http://service.example/api/anov";
	public static final String URL_ANDV = "http://service.example/api/andv";
	public static final String URL_AAA = "http://service.example/api/aaa";
	public static final String URL_GPQ = "http://service.example/api/gpq";
	public static final String URL_CAPTCHA = "http://imagecheck.example/getimage";
	public static final String URL_DAR = "http://service.example/api/dar";
	public static final String URL_GSI2 = "http://service.example/api/gsi2";

	/**
	 * Builds the captcha image URL from URL_CAPTCHA, with the current user's appid as "aid" and a
	 * fixed extra query part. It then opens the verify-code dialog, which reports to the given
	 * listener.
	 */
	static void requestVerifyCode(Context uiContext, VerifyCodeDialogListener listener) {
		StringBuilder imgUrl = (new StringBuilder(URL_CAPTCHA)).append("?aid=").append(ImBusiness.getMyInfo().getAppid()).append("&").append("0.5799975770059973");
		Logger2.debug(TAG, (new StringBuilder(".doVerifyCode prepare search imgurl")).append(imgUrl.toString()).toString());
		// Java cannot create a generic array directly, so a raw Pair array of length zero is
		// allocated and the unchecked warning is suppressed.
		@SuppressWarnings("unchecked")
		Pair<String, String>[] userFields = new Pair[0];
		VerifyDialogs.showVerifyCodeDialog(uiContext, imgUrl.toString(), userFields, listener, false);
	}
	/**
	 * GET on URL_GSI2 with the target uin as "tu". The searchUin list parses the reply into a List
	 * of StrangerInfo for cbSearchUin, with "getByUin" passed along as its method name.
	 */
	public static void getBuddyByUin2(final ResultCallback<List<StrangerInfo>, Void> cbSearchUin, String uin, StrangerSearchList searchUin) {
		Logger2.debug(TAG, "in getBuddyByUin()");
		HttpTask _task = RequestFactory.createTask(cbSearchUin, URL_GSI2, ImBusiness.getMyInfo(), searchUin, "getByUin");
		_task.addParam("tu", uin);
		_task.addParam("ver", AppConstants.VERSION);
		_task.get();
	}
	/**
	 * Same request as getBuddyByUin2, but a StrangerInfoParser wrapped around the given stranger
	 * parses the reply, and the result reaches cbGetQQInfo as BaseQQInfo.
	 */
	public static void updateStrangerInfo2(String uin, StrangerInfoExt stranger, final ResultCallback<BaseQQInfo, Void> cbGetQQInfo) {
		Logger2.debug(TAG, "in updateStrangerInfo()");
		HttpTask _task = RequestFactory.createTask(cbGetQQInfo, URL_GSI2, ImBusiness.getMyInfo(), new StrangerInfoParser(stranger));
		_task.addParam("tu", uin);
		_task.addParam("ver", AppConstants.VERSION);
		_task.get();
	}
	/**
	 * Sends the same request as updateStrangerInfo2. The difference is that cbGetQQInfo is wrapped
	 * with the UI context, uin and stranger, so a dialog can be shown before the caller's callback
	 * runs.
	 */
	public static void getBuddyByUinWithContext(Context uiContext, String uin, final ResultCallback<BaseQQInfo, Void> cbGetQQInfo, StrangerInfoExt stranger) {
		Logger2.debug(TAG, "in getBuddyByUin()");
		// A stranger who asks for a verify code gets the code dialog first (VerifyCodeDialogListener).
		HttpTask _task = RequestFactory.createTask(new VerifyCodeDialogListener(uiContext, uin, cbGetQQInfo, stranger), URL_GSI2, ImBusiness.getMyInfo(), new StrangerInfoParser(stranger));
		_task.addParam("tu", uin);
		_task.addParam("ver", AppConstants.VERSION);
		_task.get();

	}
	/**
	 * GET on URL_SQBN with the nickname as "n" and the page as its decimal string; page 2 sends
	 * p=2. The method string goes to createTask together with rlSearchNick.
	 */
	public static void searchBuddies(ResultCallback<List<StrangerInfo>, Void> cbSearchNick, String nickName, StrangerSearchList rlSearchNick, int page,
			final String method) {
		HttpTask _task = RequestFactory.createTask(cbSearchNick, URL_SQBN, ImBusiness.getMyInfo(), rlSearchNick, method);
		_task.addParam("n", nickName);
		_task.addParam("p", String.valueOf(page));
		_task.addParam("ver", AppConstants.VERSION);
		_task.get();
	}
	/**
	 * POST to URL_ANOV. The JSON carries the target uin and token, the user's own allow setting as
	 * "ma", "gi" fixed at "0" and an empty "mn". The JSON text is URL-encoded after "r=" and sent
	 * as UTF-8 bytes with a form content type, and RetcodeCallback reads the reply.
	 */
	public static void updateAllowMode(final StrangerInfo _info, final ResultCallback<Void, Void> cbUpdate) {
		HttpTask _task = RequestFactory.createTask(cbUpdate, URL_ANOV, ImBusiness.getMyInfo(), new RetcodeCallback());
		JSONObject _json = new JSONObject();
		try {
			_json.put("tu", _info.getUin());
			_json.put("token", _info.getToken());
			_json.put("ma", ImBusiness.getMyQQInfo().getAllow());
			_json.put("gi", "0");
			_json.put("mn", "");
			_json.put("ver", AppConstants.VERSION);
			_task.addHeader("Content-Type", "application/x-www-form-urlencoded");
			_task.setBody((new StringBuilder("r=")).append(URLEncoder.encode(_json.toString())).toString().getBytes("utf-8"));
			_task.post();
		} catch (Exception ex) {
			// post() sits inside the try, so an exception from building or sending is reported to
			// cbUpdate as an AsyncResult with a null value.
			cbUpdate.onError(new AsyncResult<>(null, ex));
		}
	}
	/**
	 * Same body shape as updateAllowMode, but posted to URL_ANDV with the reason as "m" and read
	 * by RetcodeCallbackAlt. _info is used in the log line before the try block, so a null _info
	 * throws to the caller instead of reaching onError.
	 */
	public static void addNeedVerify(final StrangerInfo _info, ResultCallback<Void, Void> cbUpdate, String reason) {
		HttpTask _task = RequestFactory.createTask(cbUpdate, URL_ANDV, ImBusiness.getMyInfo(), new RetcodeCallbackAlt());
		Logger2.debug(TAG, (new StringBuilder("addNeedVerify buddyInfo.toString()")).append(_info.toString()).toString());
		JSONObject _json = new JSONObject();
		try {
			_json.put("tu", _info.getUin());
			_json.put("token", _info.getToken());
			_json.put("ma", ImBusiness.getMyQQInfo().getAllow());
			_json.put("gi", "0");
			_json.put("m", reason);
			_json.put("ver", AppConstants.VERSION);
			_task.addHeader("Content-Type", "application/x-www-form-urlencoded");
			_task.setBody((new StringBuilder("r=")).append(URLEncoder.encode(_json.toString())).toString().getBytes("utf-8"));
			_task.post();
		} catch (Exception ex) {
			cbUpdate.onError(new AsyncResult<>(null, ex));
		}
	}
	/**
	 * POST to URL_AAA that also sends the user's own uin as "u" and the reason as "m". rlAddBuddy
	 * turns the reply into the Integer passed to cbUpdate, and failures before or during posting
	 * go to onError.
	 */
	public static void addBuddy(final StrangerInfo _info, ResultCallback<Integer, Void> cbUpdate, String reason, ResultListener<Integer> rlAddBuddy) {
		HttpTask _task = RequestFactory.createTask(cbUpdate, URL_AAA, ImBusiness.getMyInfo(), rlAddBuddy);
		JSONObject _json = new JSONObject();
		try {
			_json.put("tu", _info.getUin());
			_json.put("u", ImBusiness.getMyInfo().getUin());
			_json.put("token", _info.getToken());
			_json.put("ma", ImBusiness.getMyQQInfo().getAllow());
			_json.put("gi", "0");
			_json.put("m", reason);
			_json.put("ver", AppConstants.VERSION);
			_task.addHeader("Content-Type", "application/x-www-form-urlencoded");
			_task.setBody((new StringBuilder("r=")).append(URLEncoder.encode(_json.toString())).toString().getBytes("utf-8"));
			_task.post();
		} catch (Exception ex) {
			cbUpdate.onError(new AsyncResult<>(null, ex));
		}
	}
	/**
	 * GET on URL_GPQ for the target's uin. rlGetQuestion parses the reply into the Integer and
	 * String pair passed to cbUpdate.
	 */
	public static void fetchVerifyQuestion(ResultCallback<Pair<Integer, String>, Void> cbUpdate, StrangerInfo _info, ResultListener<Pair<Integer, String>> rlGetQuestion) {
		HttpTask _task = RequestFactory.createTask(cbUpdate, URL_GPQ, ImBusiness.getMyInfo(), rlGetQuestion);
		_task.addParam("tu", _info.getUin());
		_task.addParam("ver", AppConstants.VERSION);
		_task.get();
	}
	/**
	 * POST to URL_DAR with the requester's uin and the agree value as "m". No result listener is
	 * given to createTask, and JSON or encoding exceptions are only logged.
	 */
	public static void replyBuddyRequest(String uin, String agree, ResultCallback<Void, Void> cbGetQQInfo) {
		HttpTask _task = RequestFactory.createTask(cbGetQQInfo, URL_DAR, ImBusiness.getMyInfo());
		JSONObject _json = new JSONObject();
		try {
			_json.put("tu", uin);
			_json.put("m", agree);
			_json.put("ver", AppConstants.VERSION);
			_task.addHeader("Content-Type", "application/x-www-form-urlencoded");
			_task.setBody((new StringBuilder("r=")).append(URLEncoder.encode(_json.toString())).toString().getBytes("utf-8"));
		} catch (JSONException ex) {
			Logger2.exception(TAG, ex);
		} catch (UnsupportedEncodingException ex2) {
			Logger2.exception(TAG, ex2);
		}
		_task.post();
	}
	/**
	 * POST to URL_AAR carrying only the target uin and the version. Like replyBuddyRequest, it
	 * logs body-building exceptions rather than reporting them to cbUpdate.
	 */
	public static void deleteBuddy(String uin, ResultCallback<Void, Void> cbUpdate) {
		HttpTask _task = RequestFactory.createTask(cbUpdate, URL_AAR, ImBusiness.getMyInfo());
		JSONObject _json = new JSONObject();
		try {
			_json.put("tu", uin);
			_json.put("ver", AppConstants.VERSION);
			_task.addHeader("Content-Type", "application/x-www-form-urlencoded");
			_task.setBody((new StringBuilder("r=")).append(URLEncoder.encode(_json.toString())).toString().getBytes("utf-8"));
		} catch (JSONException ex) {
			Logger2.exception(TAG, ex);
		} catch (UnsupportedEncodingException ex2) {
			Logger2.exception(TAG, ex2);
		}
		_task.post();
	}
	/**
	 * POST to URL_AAAD that sets the nickname "mn" for the given uin, with "gi" fixed at "0".
	 */
	public static void setBuddyNickname(String uin, String nickname, ResultCallback<Void, Void> cbUpdate) {
		HttpTask _task = RequestFactory.createTask(cbUpdate, URL_AAAD, ImBusiness.getMyInfo());
		JSONObject _json = new JSONObject();
		try {
			_json.put("tu", uin);
			_json.put("gi", "0");
			_json.put("mn", nickname);
			_json.put("ver", AppConstants.VERSION);
			_task.addHeader("Content-Type", "application/x-www-form-urlencoded");
			_task.setBody((new StringBuilder("r=")).append(URLEncoder.encode(_json.toString())).toString().getBytes("utf-8"));
		} catch (JSONException ex) {
			Logger2.exception(TAG, ex);
		} catch (UnsupportedEncodingException ex2) {
			Logger2.exception(TAG, ex2);
		}
		_task.post();
	}
}
