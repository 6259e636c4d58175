package com.tencent.IcuApp;

import android.os.Handler;
import android.os.Message;

import com.tencent.IcuApp.ICUMgrImpl.SessionRefuseReason;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.log.Logger2;

class PrepareMessageCallback implements Handler.Callback {
	final IcuPrepareActivity activity;

	PrepareMessageCallback(IcuPrepareActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Logger2.d("IcuPrepare", String.format("handling message. %d", msg.what));
		switch (msg.what) {
		case 1:
			activity.remainTimeView.setText(new StringBuilder().append(msg.arg1).toString());
			break;
		case 2:
		{
			activity.sendCutNoticeOnce(activity.getString(R.string.video_noreply));
			ICUMgrImpl.RefuseSession(Long.parseLong(activity.fromUin), (short) SessionRefuseReason.SESSION_REFUSE_CONN_FAILED.getValue());

			activity.stopAndFinish();
			break;
		}
		default:
			return false;
		}
		return true;
	}
}
