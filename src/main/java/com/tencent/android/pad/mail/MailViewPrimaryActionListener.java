/*
 * Click listener that forwards every click to the mail view activity's performPrimaryAction,
 * whichever view was clicked.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class MailViewPrimaryActionListener implements View.OnClickListener {
    final QQMailViewContentActivity activity;

    MailViewPrimaryActionListener(QQMailViewContentActivity mailViewContentActivity) {
        activity = mailViewContentActivity;
    }

    @Override
    public void onClick(View v) {
        activity.performPrimaryAction();
    }
}
