/*
 * Dialog button handler that only closes the dialog.
 */
package android.ads;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	private UpdateDialogRunnable holder;

	DismissListener(UpdateDialogRunnable runnable) {
		this.holder = runnable;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
