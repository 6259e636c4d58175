/*
 * Returns from the alternate input view: the button bar and content area are shown again, the
 * input switcher steps back, and voice playback stops.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.imservice.VoiceRecorder;

class ShowPanelClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    ShowPanelClickListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.reportKey((short) 274);
        this.activity.buttonBar.setVisibility(0);
        this.activity.contentLayout.setVisibility(0);
        // Reverses the showNext done by SwitchToNextViewClickListener; the face panel it hid stays
        // hidden.
        this.activity.inputSwitcher.showPrevious();
        VoiceRecorder.getInstance().stopPlayer();
    }
}
