package com.tencent.android.pad.imservice;

import android.content.Context;
import android.util.Pair;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.utils.RequestFactory;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

/**
 * The stranger lookup that comes before an add (GSI2): when the server asks for a verify code (retcode 100), the code
 * dialog BuddyAddFacade shows; the typed code ("vc") and the image's session go with the same GET again. Other
 * outcomes go to the caller's callback.
 */
class VerifyCodeDialogListener extends ResultCallback.ProcessTask<BaseQQInfo, Void> implements VerifyDialogs.VerifyCodeCallback {
	private final Context context;
	private final String uin;
	private final ResultCallback<BaseQQInfo, Void> callback;
	private final StrangerInfoExt stranger;

	VerifyCodeDialogListener(Context context, String uin, ResultCallback<BaseQQInfo, Void> callback, StrangerInfoExt stranger) {
		this.context = context;
		this.uin = uin;
		this.callback = callback;
		this.stranger = stranger;
	}

	@Override
	public void onSuccess(AsyncResult<BaseQQInfo> result) {
		callback.onSuccess(result);
	}

	@Override
	public void onError(AsyncResult<Throwable> error) {
		if (error.getValue() != null && "retcode 100".equals(error.getValue().getMessage())) {
			BuddyAddFacade.requestVerifyCode(context, this);
		} else {
			callback.onError(error);
		}
	}

	@Override
	public void onVerifyCodeSubmit(String code, Pair<String, String>[] extraParams) {
		Logger2.debug(BuddyAddFacade.TAG, "verify code submitted");
		HttpTask _task = RequestFactory.createTask(this, BuddyAddFacade.URL_GSI2, ImBusiness.getMyInfo(), new StrangerInfoParser(stranger));
		_task.addParam("tu", uin);
		_task.addParam("ver", AppConstants.VERSION);
		_task.addParam("vc", code);
		for (int i = 0; extraParams != null && i < extraParams.length; i++) {
			_task.addParam(extraParams[i].first, extraParams[i].second);
		}
		_task.get();
	}

	@Override
	public void onCancel() {
		Logger2.debug(BuddyAddFacade.TAG, "verify code cancelled");
		callback.onError(new AsyncResult<Throwable>(null, new Exception("verify code cancelled")));
	}
}
