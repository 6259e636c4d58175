package com.tencent.qplus.service;

import android.content.Context;

import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.ResultListener;

/**
 * Builds HTTP tasks that carry the session of a logged-in account: the uin and skey cookies and
 * the client's referer. The task's cache folder is the account's uin.
 */
class HttpRequestFactory {
	static final String REFERER = "http://webclient.example/";

	private HttpRequestFactory() {
	}

	static HttpTask<String, Void> create(String url, UserInfo user) {
		return create(null, url, user, null);
	}

	static HttpTask<String, Void> create(Context context, String url, UserInfo user) {
		return create(context, url, user, null);
	}

	/**
	 * context may be null; the task then runs without one.
	 */
	static <V> HttpTask<V, Void> create(Context context, String url, UserInfo user, ResultListener<V> parser,
			String... extras) {
		HttpTask<V, Void> task = new HttpTask<V, Void>(url, user.getUin(), parser, extras);
		task.context = context;
		task.addHeader("Referer", REFERER);
		StringBuilder cookie = new StringBuilder();
		cookie.append("uin=").append(user.getUin());
		if (user.getSkey() != null) {
			cookie.append("; skey=").append(user.getSkey());
		}
		task.addHeader("Cookie", cookie.toString());
		return task;
	}
}
