package com.tencent.android.pad.imservice;

import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

/**
 * Tap on the floating unread window: brings the application back to the front.
 */
class StartIntentClickListener implements View.OnClickListener {
	final PadImManagerService service;

	StartIntentClickListener(PadImManagerService padImManagerService) {
		this.service = padImManagerService;
	}

	@Override
	public void onClick(View v) {
		Intent intent = AndroidUtils.createLauncherIntent(service);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		service.startActivity(intent);
	}
}
