/*
 * Dialog button handler that opens the app offers screen through AppConnect, using the layout's
 * context.
 */
package android.ads;

import android.content.DialogInterface;

final class ShowOffersListener implements DialogInterface.OnClickListener {
	private CommonAdViewLayout layout;
	ShowOffersListener(CommonAdViewLayout layout) {
		this.layout = layout;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		AppConnect.getInstance(this.layout.getContext()).showAppOffers(
				this.layout.getContext(), true);
	}
}
