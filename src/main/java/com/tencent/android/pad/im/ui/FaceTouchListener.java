/*
 * Logs the coordinates of each touch on its view and returns false, so the event is not consumed
 * and the view's normal touch handling still runs.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qplus.log.Logger2;

class FaceTouchListener
        implements View.OnTouchListener {
    final ChatFrameActivity activity;

    FaceTouchListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        Logger2.verbose("faceOnTouch", paramMotionEvent.getX() + ";" + paramMotionEvent.getY());
        return false;
    }
}
