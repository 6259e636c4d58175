/*
 * Switches the input area to the switcher's next view, hiding the button bar, face panel and
 * content area, and stopping voice playback.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.imservice.VoiceRecorder;

class SwitchToNextViewClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    SwitchToNextViewClickListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.reportKey((short) 275);
        // The recorder is fetched and given the activity as listener on the first click only;
        // later clicks keep that registration.
        if (this.activity.voiceRecorder == null) {
            this.activity.voiceRecorder = VoiceRecorder.getInstance();
            this.activity.voiceRecorder.setListener(this.activity);
        }
        VoiceRecorder.getInstance().stopPlayer();
        this.activity.buttonBar.setVisibility(8);
        this.activity.facePanel.setVisibility(8);
        this.activity.contentLayout.setVisibility(8);
        // ShowPanelClickListener steps back again with showPrevious.
        this.activity.inputSwitcher.showNext();
    }
}
