package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

/**
 * Touching the message list closes the face panel and the soft keyboard. The touch is not
 * consumed, so the list still scrolls and gets long presses.
 */
class ChatListTouchListener implements View.OnTouchListener {
    final ChatFrameActivity activity;

    ChatListTouchListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.activity.facePanel.getVisibility() == View.VISIBLE) {
                this.activity.facePanel.setVisibility(View.GONE);
            }
            AndroidUtils.hideSoftInput(this.activity, this.activity.etContent);
        }
        return false;
    }
}
