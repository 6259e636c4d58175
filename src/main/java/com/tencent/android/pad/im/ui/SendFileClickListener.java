package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * "Send file" in the send popup: closes the popup and asks where the file comes from.
 */
class SendFileClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    SendFileClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((this.activity.alertDialog != null) && (this.activity.alertDialog.isShowing())) {
            this.activity.alertDialog.dismiss();
        }
        this.activity.showFileSourceDialog();
    }
}
