/*
 * Confirms a dialog by running a mail task on the activity's requestTarget, with its requestParam
 * as the only argument and a ConfirmCallback bound to that activity.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final QQMailViewContentActivity activity;

    ConfirmClickListener(QQMailViewContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		Object[] args = { activity.requestParam};
		MailTasks.run(activity, activity.requestTarget, activity.new ConfirmCallback(), args);
    }
}
