/*
 * Maps the chosen row of an online-status list dialog to a status code and passes it to the
 * activity.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class OnlineStatusChoiceListener
        implements DialogInterface.OnClickListener {
    final RequestLoginActivity activity;

    OnlineStatusChoiceListener(RequestLoginActivity paramRequestLoginActivity) {
        this.activity = paramRequestLoginActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Row 2 gives 102, row 1 gives 101, and any other row, including 0, gives 100.
        if (paramInt == 2) {
            this.activity.changeOnlineStatus(102);
            return;
        }
        if (paramInt == 1) {
            this.activity.changeOnlineStatus(101);
            return;
        }
        this.activity.changeOnlineStatus(100);
    }
}
