package com.tencent.android.pad.imservice;

import android.os.Bundle;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.qplus.im.SessionListener;

/**
 * Base of the screens that belong to the IM session: they follow the login status and close when
 * the user goes offline, unless allowOffline is set (before super.onCreate).
 */
public abstract class ImActivity extends SkinActivity {
	/** true: the screen stays open after logout. */
	protected boolean allowOffline = false;

	private final SessionListener statusListener = new SessionListener() {
		@Override
		public void onStatusChanged(int oldStatus, int newStatus) {
			if (newStatus == 0 && !allowOffline) {
				finish();
			}
			onLoginStatusChanged(oldStatus, newStatus);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImClient.getInstance().addStatusListener(statusListener);
	}

	@Override
	protected void onDestroy() {
		ImClient.getInstance().removeStatusListener(statusListener);
		super.onDestroy();
	}

	/**
	 * Called on every change of the login status (previous status, new status).
	 */
	public void onLoginStatusChanged(int oldStatus, int newStatus) {
	}
}
