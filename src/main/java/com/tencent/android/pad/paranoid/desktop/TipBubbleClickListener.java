/*
 * Moves the given TipsView to its next tip each time the tip bubble is clicked.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.View;

class TipBubbleClickListener implements View.OnClickListener {
	final TipsView tipsView;
	
	TipBubbleClickListener(TipsView tipsView) {
		this.tipsView = tipsView;
	}
	
	@Override
	public void onClick(View v) {
		tipsView.nextTip();
	}

}
