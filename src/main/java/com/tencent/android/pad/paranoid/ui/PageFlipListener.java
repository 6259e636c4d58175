package com.tencent.android.pad.paranoid.ui;

import android.view.View;

import com.tencent.android.pad.paranoid.skin.SkinSelectorActivity;
import com.tencent.qplus.log.Logger2;

/**
 * Flip callback of the skin picker's pages: logs which page is shown after a flip.
 */
public class PageFlipListener implements FlipListener {

	final SkinSelectorActivity activity;

	public PageFlipListener(SkinSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFlipStarted(PageFlipper flipper, View oldView, View newView) {
	}

	@Override
	public void onFlipFinished(PageFlipper flipper, View oldView, View newView) {
		Logger2.v("skin", "skin page=" + flipper.getCurrentPage());
	}
}
