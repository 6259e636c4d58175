/*
 * Reports a cancelled error dialog, such as one dismissed by the back key, to the Mibao callback
 * as onCancel.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

class MibaoErrorCancelListener implements DialogInterface.OnCancelListener {
		private final VerifyDialogs.MibaoCallback callback;

		/* package */ MibaoErrorCancelListener(VerifyDialogs.MibaoCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			callback.onCancel();
		}
	}
