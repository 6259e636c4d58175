/*
 * Runnable that makes the chat activity scroll to its last message when it runs.
 */
package com.tencent.android.pad.im.ui;

class DelayedScrollTask
        implements Runnable {
    final ChatFrameActivity activity;

    DelayedScrollTask(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void run() {
        this.activity.scrollToLast();
    }
}
