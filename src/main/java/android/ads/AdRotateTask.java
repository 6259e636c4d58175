/*
 * One scheduled rotation tick: it does nothing if the banner is gone, ends the chain by clearing
 * scheduled if the banner is hidden, and otherwise posts a WeakCallback to the banner's UI
 * handler.
 */
package android.ads;

import java.lang.ref.WeakReference;

final class AdRotateTask implements Runnable {
	private WeakReference bannerRef;
	private AdBannerView banner;

	public AdRotateTask(AdBannerView bannerView, AdBannerView target) {
		this.banner = bannerView;
		
		this.bannerRef = new WeakReference(target);
	}

	public final void run() {
		AdBannerView bannerView = (AdBannerView) this.bannerRef.get();
		if (bannerView != null) {
			// stop rotating while the window is hidden
			if (!bannerView.visible)
				bannerView.scheduled = false;
			else
				bannerView.handler.post(new WeakCallback(bannerView, bannerView));
		}
	}
}
