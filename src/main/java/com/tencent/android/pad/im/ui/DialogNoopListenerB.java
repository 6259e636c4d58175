/*
 * Dialog click listener with an empty body, leaving any closing or other behaviour to the dialog.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class DialogNoopListenerB
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    DialogNoopListenerB(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
