package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * Back button of the history page: returns to the chat page.
 */
class HistoryBackClickListener implements View.OnClickListener {
    final ChatFrameActivity activity;

    HistoryBackClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.backFromHistory();
    }
}
