package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * Transfer list button: hides the transfer panel when it is showing, otherwise shows it with the
 * current tasks.
 */
class FileTransferMgrClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    FileTransferMgrClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((this.activity.transferPopup != null) && (this.activity.transferPopup.isShowing())) {
            this.activity.transferPopup.dismiss();
        } else {
            this.activity.updateTransferPopup();
        }
    }
}
