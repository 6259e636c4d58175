package com.tencent.android.pad.mail;

import android.view.View;

/**
 * Return button of the compose screen: closes it without sending.
 */
class MailCreateReturnListener implements View.OnClickListener {
    final QQMailCreateActivity activity;

    MailCreateReturnListener(QQMailCreateActivity qqMailCreateActivity) {
        activity = qqMailCreateActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
