package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.imservice.VoiceRecorder;

/**
 * Holding the talk button starts recording; ChatFrameActivity's RecordTouchListener stops it when
 * the finger is lifted.
 */
class RecordLongClickListener implements View.OnLongClickListener {
    final ChatFrameActivity activity;

    RecordLongClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Offline, isOnline shows its toast and nothing is recorded.
        if (!this.activity.isOnline()) {
            return true;
        }
        if (this.activity.voiceRecorder == null) {
            this.activity.voiceRecorder = VoiceRecorder.getInstance();
            this.activity.voiceRecorder.setListener(this.activity);
        }
        this.activity.btnRecord.setText("松开结束");
        // stopRecord makes the write-mode button clickable again.
        this.activity.btnWriteMode.setClickable(false);
        this.activity.voiceRecorder.startRecording();
        return true;
    }
}
