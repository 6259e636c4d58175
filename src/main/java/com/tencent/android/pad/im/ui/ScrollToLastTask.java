/*
 * Runnable that moves the chat list's selection to its end, bringing the newest row into view.
 */
package com.tencent.android.pad.im.ui;

class ScrollToLastTask
        implements Runnable {
    final ChatFrameActivity activity;

    ScrollToLastTask(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void run() {
        this.activity.chatListView.setSelection(this.activity.chatListView.getCount());
    }
}
