package com.tencent.android.pad.im.ui;

import android.util.TypedValue;

/**
 * Shows the popup so that its right side lines up with the anchor's right edge.
 */
class PopupPositionTask
        implements Runnable {
    final ChatFrameActivity activity;

    PopupPositionTask(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void run() {
        // 300dp converted to pixels, used to shift the popup left from the anchor's right edge
        int i = (int) TypedValue.applyDimension(1, 300.0F, this.activity.getResources().getDisplayMetrics());
        int j = this.activity.btnTransferMgr.getWidth();
        // Without a window token the anchor is not attached, and showing the popup would fail.
        if (this.activity.btnTransferMgr.getWindowToken() != null) {
            // Example: anchor 1000px wide at density 1.5 gives 450px, so the x offset is 550.
            this.activity.transferPopup.showAsDropDown(this.activity.btnTransferMgr, j - i, 0);
        }
    }
}
