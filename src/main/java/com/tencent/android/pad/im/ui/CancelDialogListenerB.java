/*
 * Dialog button listener whose click cancels the owning dialog, so cancel listeners fire just as
 * they would for a back-press cancel.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class CancelDialogListenerB
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    CancelDialogListenerB(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
