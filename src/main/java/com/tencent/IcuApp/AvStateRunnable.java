/*
 * Runnable that reports an AV state change for the activity's current peer, passing true then
 * false.
 */
package com.tencent.IcuApp;

class AvStateRunnable implements Runnable {
	final ICUActivity activity;

	AvStateRunnable(ICUActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		ICUMgrImpl.AVStateChanged(activity.mPeerUin, true, false);

	}

}
