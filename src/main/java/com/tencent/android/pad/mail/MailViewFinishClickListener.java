/*
 * Click listener that closes the mail view screen by finishing the activity it was built with.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class MailViewFinishClickListener implements View.OnClickListener {
    final QQMailViewContentActivity activity;

    MailViewFinishClickListener(QQMailViewContentActivity mailViewContentActivity) {
        activity = mailViewContentActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
