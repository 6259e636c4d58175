/*
 * Dialog click listener that finishes its UnusualOfflineActivity on any button press, ignoring
 * which button it was.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class UnusualOfflineClickListener implements DialogInterface.OnClickListener {
    final UnusualOfflineActivity activity;

    UnusualOfflineClickListener(UnusualOfflineActivity avtivity) {
        this.activity = avtivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
