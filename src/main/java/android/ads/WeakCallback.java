package android.ads;

import java.lang.ref.WeakReference;

/**
 * Calls rotateAd on the banner held only through a weak reference, and does nothing once that view
 * has been collected. The owner argument is held strongly in view.
 */
final class WeakCallback implements Runnable {
	private AdBannerView view;
	private WeakReference viewRef;

	public WeakCallback(AdBannerView owner, AdBannerView self) {
		view = owner;
		viewRef = new WeakReference(self);
	}

	public final void run() {
		AdBannerView qview = (AdBannerView) viewRef.get();
		if (qview != null)
			qview.rotateAd();
	}
}
