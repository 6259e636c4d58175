package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * Tapping the input box closes the face panel so that the soft keyboard can take its place.
 */
class InputClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    InputClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.facePanel.getVisibility() == View.VISIBLE) {
            this.activity.facePanel.setVisibility(View.GONE);
        }
    }
}
