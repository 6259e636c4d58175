package com.tencent.android.pad.paranoid.ui;

import android.view.View;

/**
 * Told when a PageFlipper starts and finishes turning from one page to another.
 */
public interface FlipListener {

	void onFlipStarted(PageFlipper flipper, View oldView, View newView);

	void onFlipFinished(PageFlipper flipper, View oldView, View newView);
}
