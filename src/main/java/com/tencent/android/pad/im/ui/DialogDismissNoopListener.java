/*
 * Dialog click listener with an empty handler, so a click adds no action beyond what the dialog
 * does itself.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class DialogDismissNoopListener
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    DialogDismissNoopListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
