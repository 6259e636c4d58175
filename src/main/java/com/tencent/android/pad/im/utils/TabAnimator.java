package com.tencent.android.pad.im.utils;

import android.app.Activity;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.tencent.android.pad.iphone5.R;

/**
 * Sets the slide animations of a ViewFlipper for a move from one child to another. The caller then
 * switches the child itself (setDisplayedChild), so the animations must be set first.
 */
public class TabAnimator {

	/**
	 * A move to a higher child slides the pages to the left, a move to a lower child slides them to
	 * the right. A move to the same child clears the animations, so nothing slides.
	 */
	public static void animate(Activity activity, ViewFlipper flipper, int from, int to) {
		if (from < to) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.im_slide_in_left));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.im_slide_out_left));
		} else if (from > to) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.im_slide_in_right));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.im_slide_out_right));
		} else {
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
		}
	}
}
