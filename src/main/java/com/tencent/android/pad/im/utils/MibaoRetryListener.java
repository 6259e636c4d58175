/*
 * Turns a click on the button it is bound to into the Mibao callback's onRetry, ignoring the
 * dialog and which button fired.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

class MibaoRetryListener implements DialogInterface.OnClickListener {
		private final VerifyDialogs.MibaoCallback callback;

		/* package */ MibaoRetryListener(VerifyDialogs.MibaoCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			callback.onRetry();
		}
	}
