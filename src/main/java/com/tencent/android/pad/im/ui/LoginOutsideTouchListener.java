/*
 * Hides the account selector when a touch falls outside the anchor view's width and height,
 * measured in the touch event's coordinates.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qplus.log.Logger2;

class LoginOutsideTouchListener
        implements View.OnTouchListener {
    final RequestLoginActivity activity;
    private final View anchorView;

    LoginOutsideTouchListener(RequestLoginActivity paramRequestLoginActivity, View paramView) {
        this.activity = paramRequestLoginActivity;
        this.anchorView = paramView;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        Logger2.verbose("onTouch", paramMotionEvent.getX() + ";" + paramMotionEvent.getY());
        // Example: for a 200 by 100 anchor, x=250 or y=-5 is outside; points exactly on the edges
        // count as inside.
        if ((paramMotionEvent.getX() < 0.0F) || (paramMotionEvent.getX() > this.anchorView.getWidth()) || (paramMotionEvent.getY() < 0.0F) || (paramMotionEvent.getY() > this.anchorView.getHeight())) {
            this.activity.hideAccountSelector();
        }
        // The event is not consumed, so the view still handles it.
        return false;
    }
}
