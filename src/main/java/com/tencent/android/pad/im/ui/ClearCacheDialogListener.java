/*
 * Dialog button listener that calls disableIcuCpuLowDialog with the stored activity, starts the
 * video chat, and finally cancels the dialog.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.content.DialogInterface;

class ClearCacheDialogListener
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity chatActivity;
    private final Activity activity;

    ClearCacheDialogListener(ChatFrameActivity paramChatFrameActivity, Activity paramActivity) {
        this.chatActivity = paramChatFrameActivity;
        this.activity = paramActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ChatFrameActivity.disableIcuCpuLowDialog(this.activity);
        this.chatActivity.launchVideoChat();
        // Cancelling comes last, after launchVideoChat has returned.
        paramDialogInterface.cancel();
    }
}
