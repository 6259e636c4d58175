/*
 * Restarts the login flow after a logout. It sets the "weaklogin" and "needremove" extras on the
 * intent, then calls startPreChat on the LogoutTask's widget with that task's context and the
 * account's user info.
 */
package com.tencent.android.pad.im.widget;

import android.content.Intent;

import com.tencent.qplus.log.Logger2;

class RelaunchLoginRunnable implements Runnable {
	final LogoutTask parent;
	private final Intent intent;
	private final WidgetAccount loginUser;

	RelaunchLoginRunnable(LogoutTask logoutTask, Intent intent,
			WidgetAccount loginUser) {
		this.parent = logoutTask;
		this.intent = intent;
		this.loginUser = loginUser;
	}

	@Override
	public void run() {
		Logger2.verbose("MessageWidgetProvider", "run login");
		// The extras are written onto the same Intent object LogoutTask was given, so they remain
		// on it afterwards.
		intent.putExtra("weaklogin", true);
		intent.putExtra("needremove", true);
		parent.widget.startPreChat(parent.context, intent, loginUser.getUserInfo(), false);
	}
}
