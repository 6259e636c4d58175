/*
 * Click listener that launches the sign-in row's app by package name through
 * Tools.startActivitySafe, without awarding points.
 */
package android.appoffer;

import android.ads.Tools;
import android.view.View;

final class OpenAppClickListener implements View.OnClickListener {
	private SignItemView owner;

	OpenAppClickListener(SignItemView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Tools.startActivitySafe(owner.getContext(), owner.info.packageName);
	}
}
