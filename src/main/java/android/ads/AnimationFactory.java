package android.ads;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.tencent.android.pad.im.ui.Rotate3dAnimation;

import java.util.Random;

/**
 * Builds the banner's swap animations. createTransition picks one of five styles at random and
 * returns a pair: index 0 moves the old content out and carries the caller's listener, and index 1
 * brings the new content in with no listener. Every animation lasts 500 ms and does not hold its
 * final state after it ends. Distances and pivots come from the view's current width and height,
 * so they should be read after layout; a view with zero size gives translations that do not move.
 */
final class AnimationFactory {
	/**
	 * Created lazily on the first call and seeded from the clock, then shared by all later calls
	 * without synchronization.
	 */
	private static Random random = null;

	/**
	 * Opacity goes from 0 to 1 and slows toward the end; it has no listener.
	 */
	private static Animation fadeIn() {
		Animation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		localAlphaAnimation.setInterpolator(new DecelerateInterpolator());
		localAlphaAnimation.setFillEnabled(false);
		localAlphaAnimation.setFillAfter(false);
		localAlphaAnimation.setDuration(500L);
		localAlphaAnimation.setAnimationListener(null);
		return localAlphaAnimation;
	}

	/**
	 * The pivot is the view's centre; for example, a 200x50 view gives (100, 25).
	 */
	private static Animation rotate3d(View paramView,
			Animation.AnimationListener paramAnimationListener,
			float paramFloat1, float paramFloat2) {
		Animation localRotate3dAnimation = new Rotate3dAnimation(paramFloat1,
				paramFloat2, paramView.getWidth() / 2.0F, paramView.getHeight() / 2.0F, 0.0F, false);
		localRotate3dAnimation.setInterpolator(new AccelerateInterpolator());
		localRotate3dAnimation.setFillAfter(false);
		localRotate3dAnimation.setDuration(500L);
		localRotate3dAnimation.setAnimationListener(paramAnimationListener);
		return localRotate3dAnimation;
	}

	/**
	 * Opacity goes from 1 to 0 and speeds up; the caller's listener is attached.
	 */
	private static Animation fadeOut(Animation.AnimationListener paramAnimationListener) {
		Animation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		localAlphaAnimation.setInterpolator(new AccelerateInterpolator());
		localAlphaAnimation.setFillEnabled(false);
		localAlphaAnimation.setFillAfter(false);
		localAlphaAnimation.setDuration(500L);
		localAlphaAnimation.setAnimationListener(paramAnimationListener);
		return localAlphaAnimation;
	}

	public static Animation[] createTransition(View paramView,
			Animation.AnimationListener paramAnimationListener) {
		Animation[] arrayOfAnimation = new Animation[2];
		if (random == null)
			random = new Random(System.currentTimeMillis());
		// nextInt(5) yields 0 to 4, one value for each case below.
		int i = random.nextInt(5);
		switch (i) {
		case 0:
			arrayOfAnimation[0] = fadeOut(paramAnimationListener);
			arrayOfAnimation[1] = fadeIn();
			break;
		case 1:
			// The old content slides up by the view's height; for a height of 50, y moves from 0
			// to -50.
			TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(
					0.0F, 0.0F, 0.0F, -paramView.getHeight());
			localTranslateAnimation1.setDuration(500L);
			localTranslateAnimation1.setFillAfter(false);
			localTranslateAnimation1.setFillEnabled(false);
			localTranslateAnimation1
					.setAnimationListener(paramAnimationListener);
			arrayOfAnimation[0] = localTranslateAnimation1;
			// The new content starts one height below and moves up to 0, so it follows the old
			// content upward.
			TranslateAnimation localTranslateAnimation2 = new TranslateAnimation(
					0.0F, 0.0F, paramView.getHeight(), 0.0F);
			localTranslateAnimation2.setDuration(500L);
			localTranslateAnimation2.setFillAfter(false);
			localTranslateAnimation2.setFillEnabled(false);
			localTranslateAnimation2.setAnimationListener(null);
			arrayOfAnimation[1] = localTranslateAnimation2;
			break;
		case 2:
			// The old content slides left by the full width, and the new content then enters from
			// the right edge.
			TranslateAnimation localTranslateAnimation3 = new TranslateAnimation(
					0.0F, -paramView.getWidth(), 0.0F, 0.0F);
			localTranslateAnimation3.setDuration(500L);
			localTranslateAnimation3.setFillAfter(false);
			localTranslateAnimation3.setFillEnabled(false);
			localTranslateAnimation3
					.setAnimationListener(paramAnimationListener);
			arrayOfAnimation[0] = localTranslateAnimation3;
			TranslateAnimation localTranslateAnimation4 = new TranslateAnimation(
					paramView.getWidth(), 0.0F, 0.0F, 0.0F);
			localTranslateAnimation4.setDuration(500L);
			localTranslateAnimation4.setFillAfter(false);
			localTranslateAnimation4.setFillEnabled(false);
			localTranslateAnimation4.setAnimationListener(null);
			arrayOfAnimation[1] = localTranslateAnimation4;
			break;
		case 3:
			// The content shrinks to 10% about its centre and then grows back from 10% to full
			// size.
			Animation localScaleAnimation1 = new ScaleAnimation(1.0F, 0.1F,
					1.0F, 0.1F, paramView.getWidth() / 2.0F, paramView
							.getHeight() / 2.0F);
			localScaleAnimation1.setInterpolator(new AccelerateInterpolator());
			localScaleAnimation1.setFillEnabled(false);
			localScaleAnimation1.setFillAfter(false);
			localScaleAnimation1.setDuration(500L);
			localScaleAnimation1.setAnimationListener(paramAnimationListener);
			arrayOfAnimation[0] = localScaleAnimation1;
			ScaleAnimation localScaleAnimation2 = new ScaleAnimation(0.1F, 1.0F,
					0.1F, 1.0F, paramView.getWidth() / 2.0F, paramView
							.getHeight() / 2.0F);
			localScaleAnimation2.setInterpolator(new AccelerateInterpolator());
			localScaleAnimation2.setFillEnabled(false);
			localScaleAnimation2.setFillAfter(false);
			localScaleAnimation2.setDuration(500L);
			localScaleAnimation2.setAnimationListener(null);
			arrayOfAnimation[1] = localScaleAnimation2;
			break;
		case 4:
			// Turns from 0 to 90 degrees and back from 90 to 0, so the content swap falls at the
			// edge-on midpoint.
			arrayOfAnimation[0] = rotate3d(paramView, paramAnimationListener,
					0.0F, 90.0F);
			arrayOfAnimation[1] = rotate3d(paramView, null, 90.0F, 0.0F);
			break;
		default:
			arrayOfAnimation[0] = fadeOut(paramAnimationListener);
			arrayOfAnimation[1] = fadeIn();
		}
		return arrayOfAnimation;
	}

	/**
	 * Moves the view down by its own height and attaches the caller's listener.
	 */
	static Animation slideOutDown(View paramView,
			Animation.AnimationListener paramAnimationListener) {
		Animation localAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
				paramView.getHeight());
		localAnimation.setDuration(500L);
		localAnimation.setFillAfter(false);
		localAnimation.setFillEnabled(false);
		localAnimation.setAnimationListener(paramAnimationListener);
		return localAnimation;
	}
}
