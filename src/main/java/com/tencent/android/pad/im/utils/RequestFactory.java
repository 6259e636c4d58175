package com.tencent.android.pad.im.utils;

import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.ResultListener;
import com.tencent.qplus.task.ResultCallback;

/**
 * Builds the HttpTasks of the logged-in user: the task runs under the user's uin (its cache) and
 * carries the session cookies uin/skey. The caller adds parameters and starts it (get/post/execute).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RequestFactory {

	public static HttpTask createTask(ResultCallback callback, String url, UserInfo user) {
		return createTask(callback, url, user, null);
	}

	/**
	 * parser parses the body (TextParser/StreamParser) and gets the result with the extras.
	 */
	public static HttpTask createTask(ResultCallback callback, String url, UserInfo user, ResultListener parser,
			String... extras) {
		HttpTask task = new HttpTask(url, user != null ? user.getUin() : null, callback, parser, extras);
		if (user != null && user.getSkey() != null) {
			String ptuin = user.getPtuin() != null ? user.getPtuin() : user.getUin();
			task.addHeader("Cookie", "uin=" + ptuin + "; skey=" + user.getSkey());
		}
		return task;
	}

	/**
	 * GET url now; the callback does the request itself (TaskCallback.call) and gets the stages.
	 */
	public static HttpTask sendRequest(HttpTask.TaskCallback callback, String url, UserInfo user) {
		HttpTask task = createTask(callback, url, user);
		task.get();
		return task;
	}
}
