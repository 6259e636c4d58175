/*
 * Records usage key 36 and asks the chat activity to confirm closing the current session, rather
 * than closing it directly.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class PerformActionClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    PerformActionClickListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.reportKey((short) 36);
        this.activity.confirmCloseSession();
    }
}
