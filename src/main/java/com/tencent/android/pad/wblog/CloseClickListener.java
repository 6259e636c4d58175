/*
 * Click handler that finishes the owning input activity whenever the view it is attached to is
 * clicked.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final WblogInputActivity activity;

    CloseClickListener(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
