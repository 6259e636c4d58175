/*
 * Click handler that hands the click to the input activity's onTogglePanelClick method.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class TogglePanelClick implements View.OnClickListener {

    final WblogInputActivity activity;

    TogglePanelClick(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTogglePanelClick();
    }
}
