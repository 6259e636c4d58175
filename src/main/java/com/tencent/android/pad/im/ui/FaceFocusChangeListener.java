/*
 * Hides the face panel when it loses focus, logging each focus change at verbose level.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.qplus.log.Logger2;

class FaceFocusChangeListener
        implements View.OnFocusChangeListener {
    final ChatFrameActivity activity;

    FaceFocusChangeListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onFocusChange(View paramView, boolean paramBoolean) {
        Logger2.verbose("faceOnFocusChange", paramBoolean + ";");
        if (!paramBoolean) {
            // Visibility 8 is View.GONE, so the hidden panel also gives up its layout space.
            this.activity.facePanel.setVisibility(8);
        }
    }
}
