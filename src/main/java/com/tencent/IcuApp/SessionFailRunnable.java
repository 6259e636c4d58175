package com.tencent.IcuApp;

import android.app.Activity;

import com.tencent.IcuApp.ICUMgrImpl.SessionEvent;
import com.tencent.IcuApp.ICUMgrImpl.SessionRefuseReason;
import com.tencent.qplus.log.Logger2;

/**
 * Handles every native session event other than SUCCEED on the main thread, on whichever screen is
 * current when it runs: the prepare screen shows the refusal notice and closes, the call screen
 * stops with the reason, and a pending incoming request (dialog) is withdrawn. ACCEPT only means
 * the peer said yes; SUCCEED follows, so it changes nothing here.
 */
class SessionFailRunnable implements Runnable {
	final ICUDelegateImpl delegate;

	private final int evt;
	private final long fuin;
	private final short reason;

	SessionFailRunnable(ICUDelegateImpl delegate, int evt, long fuin, short reason) {
		this.delegate = delegate;
		this.evt = evt;
		this.fuin = fuin;
		this.reason = reason;
	}

	/**
	 * The enum has no lookup by value; a value it does not know maps to UNDEFINE.
	 */
	static SessionRefuseReason toReason(short value) {
		for (SessionRefuseReason r : SessionRefuseReason.values()) {
			if (r.getValue() == value) {
				return r;
			}
		}
		return SessionRefuseReason.UNDEFINE;
	}

	@Override
	public void run() {
		Logger2.d("IcuApp", "session event " + evt + " reason " + reason + " peer " + fuin);
		if (evt == SessionEvent.SESSION_EVENT_ACCEPT.ordinal()) {
			return;
		}
		SessionRefuseReason refuseReason = toReason(reason);
		Activity activity = delegate.currentActivity;
		if (activity instanceof IcuPrepareActivity) {
			IcuPrepareActivity prepare = (IcuPrepareActivity) activity;
			if (evt == SessionEvent.SESSION_EVENT_REFUSE_FOR_CAB.ordinal()) {
				// The peer's client cannot take the call: tell both sides to upgrade.
				prepare.showOldVersionWarning(Long.toString(fuin));
				prepare.stopAndFinish();
			} else {
				prepare.onSessionRefused(refuseReason);
			}
		} else if (activity instanceof ICUActivity) {
			((ICUActivity) activity).stopVideoWithReason(refuseReason);
		} else {
			// The request was withdrawn or failed before it was accepted.
			delegate.dismissRequestDialog();
		}
	}
}
