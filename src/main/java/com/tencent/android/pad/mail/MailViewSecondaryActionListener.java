/*
 * Click listener that forwards every click to the mail view activity's performSecondaryAction,
 * whichever view was clicked.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class MailViewSecondaryActionListener implements View.OnClickListener {
    final QQMailViewContentActivity activity;

    MailViewSecondaryActionListener(QQMailViewContentActivity mailViewContentActivity) {
        activity = mailViewContentActivity;
    }

    @Override
    public void onClick(View v) {
        activity.performSecondaryAction();
    }
}
