package com.tencent.android.pad.paranoid.ui;

import android.view.View;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.qplus.log.Logger2;

/**
 * Flip callback of the chat face panel's pages: logs which face page is shown after a flip.
 */
public class FacePageChangeListener implements FlipListener {

	final ChatFrameActivity activity;

	public FacePageChangeListener(ChatFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFlipStarted(PageFlipper flipper, View oldView, View newView) {
	}

	@Override
	public void onFlipFinished(PageFlipper flipper, View oldView, View newView) {
		Logger2.v("ChatFrameActivity", "face page=" + flipper.getCurrentPage());
	}
}
