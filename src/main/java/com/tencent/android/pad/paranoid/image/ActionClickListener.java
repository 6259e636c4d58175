/*
 * Opens the size dialog through DrawActivity.showSizeDialog whenever the view it is attached to is
 * clicked.
 */
package com.tencent.android.pad.paranoid.image;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final DrawActivity activity;
    ActionClickListener(DrawActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.showSizeDialog();
    }
}
