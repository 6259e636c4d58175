package android.ads;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * Runs after the outgoing half of a banner transition: shows the new ad and starts the incoming
 * animation.
 */
final class AdBindTask implements Runnable {
	private AdBannerView view;
	private AdInfo adInfo;
	private Animation animation;

	AdBindTask(AdBannerView view, AdInfo adInfo, Animation animation) {
		this.view = view;
		this.adInfo = adInfo;
		this.animation = animation;
	}

	public final void run() {
		view.currentAd = adInfo;
		view.titleView.setText(adInfo.title);
		view.memoView.setText(adInfo.memo);
		Bitmap logo = AppConnect.getInstance(view.getContext()).getImageManager().getBitmap(adInfo.logo);
		if (logo != null) {
			view.imageView.setImageBitmap(logo);
		} else {
			view.imageView.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		view.startAnimation(animation);
	}
}
