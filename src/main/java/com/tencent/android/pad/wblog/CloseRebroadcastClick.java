/*
 * Click handler that finishes the owning rebroadcast activity whenever the view it is attached to
 * is clicked.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class CloseRebroadcastClick implements View.OnClickListener {

    final WblogRebroadcastActivity activity;

    CloseRebroadcastClick(WblogRebroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
