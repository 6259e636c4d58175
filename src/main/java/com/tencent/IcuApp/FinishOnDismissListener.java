/*
 * Finishes VideoDialogActivity whenever the request dialog is dismissed, including after either
 * AlertDialog button, since those dismiss it.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener
{
    final VideoDialogActivity activity;

	FinishOnDismissListener(VideoDialogActivity act)
	{
		activity = act;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
		
	}
}
