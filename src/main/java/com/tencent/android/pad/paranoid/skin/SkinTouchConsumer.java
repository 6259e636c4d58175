/*
 * Touch listener that marks every touch event handled, stopping it from reaching the view's own
 * handling.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.MotionEvent;
import android.view.View;

class SkinTouchConsumer implements View.OnTouchListener {
    final SkinSelectorActivity activity;

    SkinTouchConsumer(SkinSelectorActivity act) {
        activity = act;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
