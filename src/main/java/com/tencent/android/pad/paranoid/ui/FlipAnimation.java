package com.tencent.android.pad.paranoid.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * How a PageFlipper turns its pages: it draws the pages, handles the touches that turn them and
 * runs the turning animation. A flip always turns between pages currentPage - 1 and currentPage.
 * Two generations of implementations exist (PageCurlAnimation, PageFlipEffect) that name some
 * calls differently; the defaults below join those names, and each implementation overrides one
 * of each pair.
 */
public interface FlipAnimation {

	/**
	 * Draws one page (child pageIndex) and returns whether more drawing is needed.
	 */
	boolean drawPage(PageFlipper pageFlipper, Canvas canvas, View page, long drawingTime, int pageIndex);

	boolean onTouchEvent(PageFlipper pageFlipper, MotionEvent ev);

	/**
	 * Advances a running animation; returns true while it needs more frames. At its end the
	 * animation calls PageFlipper.finishFlip.
	 */
	boolean advanceScroll(PageFlipper pageFlipper);

	void onLayout(boolean changed, int l, int t, int r, int b, PageFlipper pageFlipper);

	int getChildDrawingOrder(int childCount, int i);

	default boolean onInterceptTouch(PageFlipper pageFlipper, MotionEvent ev) {
		return onInterceptTouchEvent(pageFlipper, ev);
	}

	default boolean onInterceptTouchEvent(PageFlipper pageFlipper, MotionEvent ev) {
		return onInterceptTouch(pageFlipper, ev);
	}

	default boolean hasMultiplePages(PageFlipper pageFlipper) {
		return hasChildren(pageFlipper);
	}

	default boolean hasChildren(PageFlipper pageFlipper) {
		return hasMultiplePages(pageFlipper);
	}

	/**
	 * Starts the animation that completes a prepared flip onto currentPage; false when this
	 * animation cannot, and the flipper then completes it at once.
	 */
	default boolean startFlipForward(PageFlipper pageFlipper, boolean smooth) {
		return false;
	}

	/**
	 * Starts the animation that takes a prepared flip back to currentPage - 1; false when this
	 * animation cannot, and the flipper then completes it at once.
	 */
	default boolean startFlipBackward(PageFlipper pageFlipper, boolean smooth) {
		return false;
	}

	default boolean canStartFlip(PageFlipper pageFlipper, int index, boolean forward) {
		return false;
	}

	default void onBeginFlip(PageFlipper pageFlipper, boolean backward) {
	}

	default void onEndFlip(PageFlipper pageFlipper, boolean backward) {
	}

	default boolean onFlipSettled(PageFlipper pageFlipper, int page, boolean touch) {
		return false;
	}

	default void onPageSelected(int position) {
	}

	default void onFlipStateChanged(int state) {
	}
}
