/*
 * Routes touches on the view it is attached to through a GestureDetector whose callbacks go to a
 * ChatGestureListener built around this object.
 */
package com.tencent.android.pad.im.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ChatGestureTouchListener implements View.OnTouchListener {
    final ChatFrameActivity activity;
    GestureDetector detector;

    ChatGestureTouchListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
        this.detector = new GestureDetector(paramChatFrameActivity, new ChatGestureListener(this));
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // The detector's result is returned, so the touch counts as consumed only when the
        // detector reports it handled the event.
        return this.detector.onTouchEvent(paramMotionEvent);
    }
}
