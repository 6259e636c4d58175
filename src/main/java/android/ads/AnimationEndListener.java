/*
 * Hides the given layout (GONE) when the animation it listens to ends; start and repeat events are
 * ignored.
 */
package android.ads;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	private CommonAdViewLayout layout;

	AnimationEndListener(CommonAdViewLayout layout) {
		this.layout = layout;
	}

	public final void onAnimationEnd(Animation animation) {
		this.layout.setVisibility(View.GONE);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
