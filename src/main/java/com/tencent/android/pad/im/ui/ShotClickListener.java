/*
 * Records usage key 33, closes the activity's alert dialog if it is showing, and opens the camera
 * flow in "shot" mode.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ShotClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    ShotClickListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.reportKey((short) 33);
        // The shared dialog may not exist yet, so null is checked before isShowing.
        if ((this.activity.alertDialog != null) && (this.activity.alertDialog.isShowing())) {
            this.activity.alertDialog.dismiss();
        }
        this.activity.openCamera("shot");
    }
}
