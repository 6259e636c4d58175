/*
 * Forwards a click on whichever error-dialog button it is bound to as onCancel of the Mibao
 * callback, ignoring which button fired.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

class MibaoErrorCancelClickListener implements DialogInterface.OnClickListener {
		private final VerifyDialogs.MibaoCallback callback;

		/* package */ MibaoErrorCancelClickListener(VerifyDialogs.MibaoCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			callback.onCancel();
		}
	}
