/*
 * Runnable that opens the account selector on the request-login activity when run.
 */
package com.tencent.android.pad.im.ui;

class LoginRetryTask
        implements Runnable {
    final RequestLoginActivity activity;

    LoginRetryTask(RequestLoginActivity paramRequestLoginActivity) {
        this.activity = paramRequestLoginActivity;
    }

    @Override
    public void run() {
        this.activity.showAccountSelector();
    }
}
