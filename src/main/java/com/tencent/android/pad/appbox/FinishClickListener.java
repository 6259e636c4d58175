/*
 * Calls finish() on the held AppMarketActivity on every click, ending that activity whichever view
 * was tapped.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppMarketActivity activity;

    FinishClickListener(final AppMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
