package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one of its children (pages) at a time, all laid out over the same area. The user turns
 * pages by touch; the drawing, touch handling and animation of a turn come from a FlipAnimation
 * (a page curl). A flip turns between pages currentPage - 1 and currentPage: prepareFlip selects
 * the pair, flipForward ends on currentPage, flipBackward on currentPage - 1.
 */
public class PageFlipper extends ViewGroup {

	/** The page shown, or while flipping the later page of the pair. */
	int currentPage;

	/** True while a flip is prepared and not finished; flipping says the same. */
	boolean flipEnabled;
	boolean flipping;

	private FlipAnimation animation;
	private FlipListener flipListener;
	FlipperNotificator notificator;
	private int flipFromPage;

	public PageFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		animation = new PageCurlAnimation(context);
		setChildrenDrawingOrderEnabled(true);
	}

	public void setPageFlipListener(FlipListener listener) {
		flipListener = listener;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Shows the page at once, without an animation.
	 */
	public void showPage(int page) {
		if (getChildCount() == 0) {
			return;
		}
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int old = currentPage;
		flipEnabled = false;
		flipping = false;
		currentPage = page;
		updateVisibility();
		animation.onPageSelected(page);
		if (old != page) {
			notifyFinished(old, page);
		}
		invalidate();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		updateVisibility();
		if (notificator != null) {
			notificator.requestLayout();
			notificator.invalidate();
		}
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		if (currentPage >= getChildCount()) {
			currentPage = Math.max(0, getChildCount() - 1);
		}
		updateVisibility();
		if (notificator != null) {
			notificator.requestLayout();
			notificator.invalidate();
		}
	}

	private void updateVisibility() {
		if (flipping) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == currentPage ? VISIBLE : GONE);
		}
	}

	/**
	 * Selects the pair page - 1, page for a flip; page becomes currentPage.
	 */
	public void prepareFlip(int page) {
		if (!flipping) {
			flipFromPage = currentPage;
		}
		currentPage = page;
		flipEnabled = true;
		flipping = true;
		boolean backward = page <= flipFromPage;
		animation.onBeginFlip(this, backward);
		if (flipListener != null) {
			flipListener.onFlipStarted(this, pageAt(flipFromPage), pageAt(backward ? page - 1 : page));
		}
		invalidate();
	}

	public void startFlip(int page) {
		prepareFlip(page);
	}

	/**
	 * Ends a flip on the given page.
	 */
	public void finishFlip(int page) {
		if (!flipping) {
			return;
		}
		boolean backward = page < flipFromPage;
		flipEnabled = false;
		flipping = false;
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		updateVisibility();
		animation.onEndFlip(this, backward);
		animation.onFlipSettled(this, currentPage, true);
		animation.onPageSelected(currentPage);
		notifyFinished(flipFromPage, currentPage);
		invalidate();
	}

	public void endFlip(int page) {
		finishFlip(page);
	}

	/**
	 * Completes the prepared flip on currentPage.
	 */
	public void flipForward() {
		if (!flipping) {
			return;
		}
		if (animation.startFlipForward(this, true)) {
			invalidate();
		} else {
			finishFlip(currentPage);
		}
	}

	public void flipToNext() {
		flipForward();
	}

	/**
	 * Takes the prepared flip back to currentPage - 1.
	 */
	public void flipBackward() {
		if (!flipping) {
			return;
		}
		if (animation.startFlipBackward(this, true)) {
			invalidate();
		} else {
			finishFlip(currentPage - 1);
		}
	}

	public void flipToPrevious() {
		flipBackward();
	}

	private View pageAt(int index) {
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	private void notifyFinished(int from, int to) {
		if (flipListener != null) {
			flipListener.onFlipFinished(this, pageAt(from), pageAt(to));
		}
		if (notificator != null) {
			notificator.invalidate();
		}
	}

	/**
	 * Draws a page child the plain way; FlipAnimation calls it for the parts it does not change.
	 */
	public boolean drawPageChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return animation.drawPage(this, canvas, child, drawingTime, indexOfChild(child));
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return animation.getChildDrawingOrder(childCount, i);
	}

	@Override
	public void computeScroll() {
		if (animation.advanceScroll(this)) {
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return animation.onInterceptTouch(this, ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return animation.onTouchEvent(this, ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = Math.max(width, child.getMeasuredWidth());
			height = Math.max(height, child.getMeasuredHeight());
		}
		width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		height = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
		// every page fills the flipper, so a turning page covers the one below it
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
		}
		animation.onLayout(changed, l, t, r, b, this);
	}
}
