/*
 * Click handler that hands the click to the input activity's onSendClick method.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class SendClickListener implements View.OnClickListener {

    final WblogInputActivity activity;

    SendClickListener(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSendClick();
    }
}
