/*
 * Moves input focus to the owning Soso activity's search field when run.
 */
package com.tencent.android.pad.soso;

class FocusSearchRunnable implements Runnable {
	final Soso activity;

	FocusSearchRunnable(Soso activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.searchInput.requestFocus();
	}
}
