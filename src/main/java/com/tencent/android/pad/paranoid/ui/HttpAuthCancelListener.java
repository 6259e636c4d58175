package com.tencent.android.pad.paranoid.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Back on the HTTP authentication dialog: the request goes on without a login.
 */
class HttpAuthCancelListener implements DialogInterface.OnCancelListener {
	final Browser browser;

	private final HttpAuthHandler authHandler;

	HttpAuthCancelListener(Browser browser, HttpAuthHandler authHandler) {
		this.browser = browser;
		this.authHandler = authHandler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		authHandler.cancel();
	}
}
