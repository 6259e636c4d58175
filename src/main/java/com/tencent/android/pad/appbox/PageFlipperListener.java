/*
 * Listens to a PageFlipper's page changes on behalf of AppMarketActivity, and only writes a
 * verbose log entry when a flip starts.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.paranoid.ui.FlipListener;
import com.tencent.android.pad.paranoid.ui.PageFlipper;
import com.tencent.qplus.log.Logger2;

class PageFlipperListener implements FlipListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppMarketActivity activity;

    PageFlipperListener(final AppMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFlipStarted(final PageFlipper flipper, final View oldView, final View newView) {
        Logger2.v("flippStarted", "flippStarted");
    }

    /**
     * Nothing happens when a flip finishes, and neither callback touches the held activity.
     */
    @Override
    public void onFlipFinished(final PageFlipper flipper, final View oldView, final View newView) {
    }
}
