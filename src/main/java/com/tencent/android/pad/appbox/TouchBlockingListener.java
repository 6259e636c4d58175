/*
 * Consumes every touch on the view it is set on by returning true, so the view's own touch
 * handling never receives the event.
 */
package com.tencent.android.pad.appbox;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockingListener implements View.OnTouchListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppMarketActivity activity;

    TouchBlockingListener(final AppMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
