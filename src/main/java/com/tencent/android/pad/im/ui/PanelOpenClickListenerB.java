/*
 * Shows the chat activity's history page after reporting usage key 39, skipping the click entirely
 * when the history list view is still null.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class PanelOpenClickListenerB
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    PanelOpenClickListenerB(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        // The early return also keeps the report from being sent.
        if (this.activity.historyListView == null) {
            return;
        }
        this.activity.reportKey((short) 39);
        this.activity.showHistoryPage();
    }
}
