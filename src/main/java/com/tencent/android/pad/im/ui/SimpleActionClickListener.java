/*
 * Click listener that returns the chat activity to its chat page by calling showChatPage.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class SimpleActionClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    SimpleActionClickListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.showChatPage();
    }
}
