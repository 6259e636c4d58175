package com.tencent.android.pad.imservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.pad.paranoid.BackRunManager;

/**
 * Passes the UI's front-running broadcasts (BackRunManager) on to the service.
 */
class FrontRunningReceiver extends BroadcastReceiver {
	final PadImManagerService service;

	FrontRunningReceiver(PadImManagerService padImManagerService) {
		this.service = padImManagerService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.setFrontRunning(intent.getBooleanExtra(BackRunManager.EXTRA_FRONT_RUNNING, false));
	}
}
