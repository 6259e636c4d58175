/*
 * Dialog button listener that clears the log held by the history adapter and then dismisses the
 * dialog.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class DismissAfterClearListener
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    DismissAfterClearListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.historyAdapter.clearLog();
        // Dismiss rather than cancel, so no cancel listener is triggered.
        paramDialogInterface.dismiss();
    }
}
