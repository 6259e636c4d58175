/*
 * Touch listener for the text size selector's root that marks every event handled, so none reaches
 * the view's own handling.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.MotionEvent;
import android.view.View;

class TextSizeTouchConsumer implements View.OnTouchListener {
    final TextSizeSelectorActivity activity;

    TextSizeTouchConsumer(TextSizeSelectorActivity act) {
        activity = act;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
