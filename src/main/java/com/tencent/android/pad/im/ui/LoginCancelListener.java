/*
 * Dialog button listener that sends the request-login activity back to its login form through
 * showLoginForm.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class LoginCancelListener
        implements DialogInterface.OnClickListener {
    final RequestLoginActivity activity;

    LoginCancelListener(RequestLoginActivity paramRequestLoginActivity) {
        this.activity = paramRequestLoginActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.showLoginForm();
    }
}
