package android.ads;

import android.view.View;

/**
 * Passes each click to the banner's clickListener as it stands at click time, so a later change
 * applies at once and a null listener drops the click.
 */
final class ClickForwarder implements android.view.View.OnClickListener {
	ClickForwarder(AdBannerView paramAdBannerView) {
		this.view = paramAdBannerView;
	}

	public final void onClick(View paramView) {
		if (this.view.clickListener != null)
			this.view.clickListener.onClick(paramView);
	}

	private AdBannerView view;
}
