/*
 * Starts a video chat when the user is online and no video session is already running; otherwise
 * the click does nothing.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.IcuApp.ICUDelegateImpl;

class VideoStartClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    VideoStartClickListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        if (this.activity.isOnline() && !ICUDelegateImpl.getInstance().isVideoRunning()) {
            this.activity.startVideoChat();
        }
    }
}
