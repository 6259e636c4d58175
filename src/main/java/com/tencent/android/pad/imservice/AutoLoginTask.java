package com.tencent.android.pad.imservice;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.service.ImManagerService;

/**
 * Logs in again in the service after the connection was lost. On success the new session is
 * handed to the service the way the login screen does it (relogin start: the lists are kept);
 * in every case the service's reloginTask is cleared at the end.
 */
class AutoLoginTask extends LoginTask {
	private final PadImManagerService service;

	AutoLoginTask(PadImManagerService service, Context context, String uin, String md5Password, int loginMode,
			boolean md5, LoginCallback callback) {
		super(context, uin, md5Password, loginMode, md5, callback);
		this.service = service;
	}

	@Override
	protected void onSuccess(Void result) {
		super.onSuccess(result);
		ImManagerService.userInfo = userInfo;
		Intent intent = new Intent();
		intent.setClassName(service, PadImManagerService.class.getName());
		intent.putExtra("relogin", true);
		intent.putExtra("loginStatus", LoginFacade.fromLoginStatus(loginUser.status));
		service.startService(intent);
	}

	@Override
	protected void onFinished() {
		super.onFinished();
		service.reloginTask = null;
	}
}
