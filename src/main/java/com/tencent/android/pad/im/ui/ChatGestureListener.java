/*
 * Gesture listener for the chat screen that acts only on double taps. A double tap inside the band
 * from historyTitleHeight down to the display bottom, across the full display width, points the
 * history adapter at the current session's target and moves the history list selection. Taps
 * outside the band are logged and reported as not consumed.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Rect;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.qplus.log.Logger2;

class ChatGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ChatGestureTouchListener frame;

    ChatGestureListener(ChatGestureTouchListener frame) {
        this.frame = frame;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger2.d("Pandroid.ChatFrameActivity", "onDoubleTap");
        // Stays false unless the tap falls inside the area, so an ignored tap is not claimed as
        // handled.
        boolean res = false;
        if (isInDoubleTapArea((int) e.getX(), (int) e.getY())) {
            frame.activity.historyAdapter.setTarget(frame.activity.currentSession.getTarget());
            frame.activity.historyListView.setSelection(frame.activity.historyListView.getBottom());
            res = true;
        } else {
            Logger2.d("Pandroid.ChatFrameActivity", "out of double tap area.");
        }
        return res;
    }


    // The area from the top offset down to the bottom of the screen reacts to double taps.
    private boolean isInDoubleTapArea(int x, int y) {
        Display d = frame.activity.getWindowManager().getDefaultDisplay();

        // Example: a title height of 60 on a 1280x800 display gives Rect(0,60,1280,800);
        // Rect.contains counts y=60 but not y=800, since right and bottom edges are exclusive.
        int top = frame.activity.historyTitleHeight;
        int bottom = d.getHeight();
        int right = d.getWidth();
        int left = 0;

        Rect r = new Rect(left, top, right, bottom);
        return r.contains(x, y);
    }
}
