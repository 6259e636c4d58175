package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Horizontally paged container of the desktop screens. Every child is as large as the scroller
 * and child i lies at i screen widths; a horizontal swipe or scrollToScreen moves between them.
 */
public class DesktopScroller extends FrameLayout {

	private static final int SNAP_DURATION = 300;
	/**
	 * Fling speed, in pixels per second, that turns the page whatever the distance moved.
	 */
	private static final int SNAP_VELOCITY = 600;

	private int currentScreen = 0;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private float lastMotionX;
	private float downX;
	private float downY;
	private boolean dragging = false;

	public DesktopScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(i * width, 0, (i + 1) * width, height);
			}
		}
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	public void setDisplayedChild(int whichChild) {
		currentScreen = clamp(whichChild);
		scroller.forceFinished(true);
		scrollTo(currentScreen * getWidth(), 0);
		invalidate();
	}

	public int getCurrentScreenIndex() {
		return currentScreen;
	}

	public View getCurrentView() {
		return getChildAt(currentScreen);
	}

	/**
	 * Scrolls smoothly to the child at index screen.
	 */
	public void scrollToScreen(int screen) {
		screen = clamp(screen);
		currentScreen = screen;
		int dx = screen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		invalidate();
	}

	/**
	 * Ignored while a scroll is running, so repeated calls (one per drag move) turn one page.
	 */
	public void scrollToPrevious() {
		if (!isScrolling() && currentScreen > 0) {
			scrollToScreen(currentScreen - 1);
		}
	}

	public void scrollToNext() {
		if (!isScrolling() && currentScreen < getChildCount() - 1) {
			scrollToScreen(currentScreen + 1);
		}
	}

	public boolean isScrolling() {
		return dragging || !scroller.isFinished();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	private int clamp(int screen) {
		return Math.max(0, Math.min(screen, getChildCount() - 1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastMotionX = downX;
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a mainly horizontal move beyond the slop is taken from the children.
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = ev.getX();
			downX = lastMotionX;
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE: {
			float x = ev.getX();
			int delta = (int) (lastMotionX - x);
			lastMotionX = x;
			int max = (getChildCount() - 1) * getWidth();
			int target = Math.max(0, Math.min(getScrollX() + delta, max));
			scrollTo(target, 0);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			dragging = false;
			int width = getWidth();
			int target;
			if (velocity > SNAP_VELOCITY && currentScreen > 0) {
				target = currentScreen - 1;
			} else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				target = currentScreen + 1;
			} else {
				target = width > 0 ? (getScrollX() + width / 2) / width : currentScreen;
			}
			scrollToScreen(target);
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		}
		return true;
	}
}
