/*
 * Click handler that switches the input activity's panel flipper back to its first child, index 0.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class BackToFlipperClick implements View.OnClickListener {

    final WblogInputActivity activity;

    BackToFlipperClick(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.panelFlipper.setDisplayedChild(0);
    }
}
