/*
 * Animation listener that, when an animation ends, posts endAction to the banner view's message
 * queue, so the action runs later on that view's thread. If endAction is still null, the end is
 * ignored, as are start and repeat events.
 */
package android.ads;

import android.view.animation.Animation;

public final class AnimationEndListener2 implements Animation.AnimationListener {
	private AdBannerView host;
	AdBindTask endAction;

	public AnimationEndListener2(AdBannerView owner) {
		this.host = owner;
		this.endAction = null;
	}

	public final void onAnimationEnd(Animation animation) {
		if (endAction != null) {
			host.post(endAction);
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
