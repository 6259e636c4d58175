/*
 * Click handler that asks the input activity to pick an image, passing the source tag "folder".
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class FolderButtonClick implements View.OnClickListener {

    final WblogInputActivity activity;

    FolderButtonClick(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickImage("folder");
    }
}
