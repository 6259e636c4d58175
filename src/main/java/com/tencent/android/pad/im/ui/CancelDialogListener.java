/*
 * Dialog button listener that cancels the dialog it was clicked in, which also runs any cancel
 * listener registered on that dialog.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class CancelDialogListener
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    CancelDialogListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
