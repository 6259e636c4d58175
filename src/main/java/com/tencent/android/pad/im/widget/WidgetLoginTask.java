/*
 * Extends the shared LoginTask for the widget, and the constructors pick the mode. The LoginUser
 * and explicit-parameter constructors run the base login. The uin plus encoded-password
 * constructor sets loginStep to 10 and marks the task offline, so doInBackground then only calls
 * doLogin. With autoReconnect off, statuses 6, 7, 13 and 15 end the wait as a failure: loginFailed
 * is set, waitingForCallback is cleared and waiters on lock are woken.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;

import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.android.pad.im.utils.LoginTask.LoginCallback;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.data.UserInfo;

import java.util.List;

public class WidgetLoginTask extends LoginTask implements VerifyDialogs.PasswordCallback {
	private boolean autoReconnect = true;

	private boolean offline = false;

	public WidgetLoginTask(Context context, LoginUser loginUser,
			LoginCallback callback) {
		super(context, loginUser.userUin, loginUser.password,
				102, false, callback);
		// Replaces loginUser with the caller's object, so onPasswordSubmit later writes into that
		// same object.
		this.loginUser = loginUser;
	}

	public WidgetLoginTask(Context context, String userUin, String password,
			int loginType, boolean checkToken, LoginCallback callback) {
		super(context, userUin, password, loginType, checkToken, callback);
	}

	public WidgetLoginTask(Context context, String userUin, String encodePwd,
			LoginCallback callback) {
		super(context, userUin, encodePwd, 102, false,
				callback);
		loginUser.loginStep = 10;
		offline = true;
	}

	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	@Override
	protected Void doInBackground() throws Exception {
		if (offline == false)
			return super.doInBackground();

		if (doLogin()) {

		}
		return null;
	}

	@Override
	protected void onProgressUpdate(List<Integer> statusList) {
		switch (statusList.get(0)) {
		case 6:
		case 7:
		case 13:
		case 15:
			if (!autoReconnect) {
				showLoading();
				loginFailed = true;
				waitingForCallback = false;

				synchronized (lock) {
					lock.notifyAll();
				}
				break;
			}
			// with auto reconnect on, the base class handles the status
		default:
			super.onProgressUpdate(statusList);
			break;
		}
	}

	@Override
	public void onPasswordSubmit(String password) {
		// Stores the encoded form, not the typed text, in loginUser.password.
		password = FileHashUtils.encodePassword(password);

		loginUser.password = password;
		// Clearing the flag before notifyAll lets the thread waiting on lock see that the password
		// has arrived and resume.
		waitingForCallback = false;

		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	/**
	 * Exposes the base task's userInfo within this package.
	 */
	UserInfo getUserInfo(){
		return userInfo;
	}
}
