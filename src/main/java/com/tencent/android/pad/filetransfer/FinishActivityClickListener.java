/*
 * Closes the file browser activity when the view it is attached to is clicked.
 */
package com.tencent.android.pad.filetransfer;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    FinishActivityClickListener(FileBrowserActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
