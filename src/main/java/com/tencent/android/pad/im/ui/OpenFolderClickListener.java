package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * "Open folder" in the transfer panel: closes the panel and opens the file browser on the
 * download page.
 */
class OpenFolderClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    OpenFolderClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((this.activity.transferPopup != null) && (this.activity.transferPopup.isShowing())) {
            this.activity.transferPopup.dismiss();
        }
        this.activity.openFileBrowser(this.activity.currentSession.uin, true);
    }
}
