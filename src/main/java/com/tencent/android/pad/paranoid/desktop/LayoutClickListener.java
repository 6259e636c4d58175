package com.tencent.android.pad.paranoid.desktop;

import android.view.View;

/**
 * A tap on the dimmed area around the About panel closes it.
 */
class LayoutClickListener implements View.OnClickListener {
	private final AboutUsActivity activity;

	LayoutClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
