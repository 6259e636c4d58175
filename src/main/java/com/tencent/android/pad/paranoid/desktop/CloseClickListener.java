package com.tencent.android.pad.paranoid.desktop;

import android.view.View;

/**
 * Close button of the About panel.
 */
class CloseClickListener implements View.OnClickListener {
	private final AboutUsActivity activity;

	CloseClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
