package com.tencent.android.pad.im.ui;

/**
 * Posted once the window is attached: refreshes the transfer panel with the current task list.
 */
class PopupRefreshTask implements Runnable {
    final ChatFrameActivity activity;

    PopupRefreshTask(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateTransferPopup();
    }
}
