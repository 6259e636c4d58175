/*
 * Closes the given AppMarketActivity by calling finish() whenever the view this listener is
 * attached to is clicked.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppMarketActivity activity;

    CloseClickListener(final AppMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
