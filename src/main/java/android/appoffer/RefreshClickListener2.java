/*
 * Dialog button listener that restarts the app list page's load task, whichever button it is
 * attached to.
 */
package android.appoffer;

import android.content.DialogInterface;

final class RefreshClickListener2 implements DialogInterface.OnClickListener {
	private AppListPage owner;

	RefreshClickListener2(AppListPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.startLoadTask();
	}
}
