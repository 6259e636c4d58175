/*
 * Dialog button listener that sets the mail view activity's display mode to 0 and reapplies it to
 * the activity's current mail content.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class MailViewModeZeroListener implements DialogInterface.OnClickListener {
    final QQMailViewContentActivity activity;

    MailViewModeZeroListener(QQMailViewContentActivity mailViewContentActivity) {
        activity = mailViewContentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored on the activity before applying, so the chosen mode outlives this call.
        activity.displayMode = 0;
        activity.applyDisplayMode(activity.displayMode, activity.mailContent);
    }
}
