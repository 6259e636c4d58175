package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * Step 0 (tip) to step 1 (account input).
 */
class TipNextStepClickListener implements View.OnClickListener {
	final MessageWidgetConfigure activity;

	TipNextStepClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(View v) {
		activity.titleView.setText(MessageWidgetConfigure.STEP_TITLE_1);
		activity.mainFlipper.showNext();
	}
}
