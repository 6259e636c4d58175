package com.tencent.android.pad.paranoid.desktop;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.android.pad.iphone5.R;

/**
 * Feedback button of the About panel: shows how to send feedback.
 */
class FeedbackClickListener implements View.OnClickListener {
	private final AboutUsActivity activity;

	FeedbackClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setTitle(R.string.about_us_feedback_title)
				.setMessage(R.string.about_us_feedback_channel)
				.setPositiveButton(R.string.dialog_ok, null).show();
	}
}
