/*
 * Handles the cancel button of the verification dialog: it first passes the dialog and true to
 * AndroidUtils.setDialogShowing, then reports onCancel to the Mibao callback.
 */
package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class MibaoVerifyCancelClickListener implements DialogInterface.OnClickListener {
		private final VerifyDialogs.MibaoCallback callback;

		/* package */ MibaoVerifyCancelClickListener(VerifyDialogs.MibaoCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AndroidUtils.setDialogShowing(dialog, true);
			callback.onCancel();
		}
	}
