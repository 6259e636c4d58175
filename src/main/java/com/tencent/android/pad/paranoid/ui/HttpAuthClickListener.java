/*
 * Handles the confirming click of an HTTP authentication dialog: it reads the user name and
 * password typed into the dialog's two edit fields, saves them in the browser's web view for the
 * given host and realm, then lets the waiting request go on with them.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.tencent.android.pad.iphone5.R;

class HttpAuthClickListener implements DialogInterface.OnClickListener {
    final Browser browser;

    private final View dialogView;

    private final String host;

    private final String realm;

    private final HttpAuthHandler authHandler;

    HttpAuthClickListener(Browser browser, View dialogView, String host, String realm, HttpAuthHandler authHandler) {
        this.browser = browser;
        this.dialogView = dialogView;
        this.host = host;
        this.realm = realm;
        this.authHandler = authHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String username = ((EditText) this.dialogView.findViewById(R.id.username_edit)).getText().toString();

        String password = ((EditText) this.dialogView.findViewById(R.id.password_edit)).getText().toString();

        // The which argument is never read, so any dialog button wired to this listener submits
        // the credentials.
        this.browser.webView.setHttpAuthUsernamePassword(this.host, this.realm, username, password);

        this.authHandler.proceed(username, password);
    }
}
