package com.tencent.android.pad.paranoid.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Cancel button of the HTTP authentication dialog: the request goes on without a login.
 */
class HttpAuthNegativeListener implements DialogInterface.OnClickListener {
	final Browser browser;

	private final HttpAuthHandler authHandler;

	HttpAuthNegativeListener(Browser browser, HttpAuthHandler authHandler) {
		this.browser = browser;
		this.authHandler = authHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		authHandler.cancel();
	}
}
