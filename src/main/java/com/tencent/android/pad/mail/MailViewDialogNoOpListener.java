/*
 * Dialog button listener for the mail view screen whose click does nothing; it keeps the activity
 * it was given but never uses it.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class MailViewDialogNoOpListener implements DialogInterface.OnClickListener {
    final QQMailViewContentActivity activity;

    MailViewDialogNoOpListener(QQMailViewContentActivity mailViewContentActivity) {
        activity = mailViewContentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do here
    }
}
