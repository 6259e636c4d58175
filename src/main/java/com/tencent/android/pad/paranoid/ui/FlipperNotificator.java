package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.DesktopScroller;

/**
 * Row of page dots, one per page of a PageFlipper or screen of the DesktopScroller, with the
 * current one highlighted.
 */
public class FlipperNotificator extends View {

	private PageFlipper flipper;
	private DesktopScroller scroller;
	private int shownIndex = -1;
	private final Drawable focusDot;
	private final Drawable normalDot;
	private final int spacing;

	private final ViewTreeObserver.OnPreDrawListener scrollerWatcher = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			if (scroller != null && scroller.getCurrentScreenIndex() != shownIndex) {
				invalidate();
			}
			return true;
		}
	};

	public FlipperNotificator(Context context, AttributeSet attrs) {
		super(context, attrs);
		focusDot = context.getResources().getDrawable(R.drawable.s0_page_index_focus);
		normalDot = context.getResources().getDrawable(R.drawable.s0_page_index_normal);
		spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
	}

	public void attachFlipper(PageFlipper flipper) {
		if (this.flipper != null) {
			this.flipper.notificator = null;
		}
		this.flipper = flipper;
		if (flipper != null) {
			flipper.notificator = this;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Follows the desktop screens; the dots are redrawn whenever the scroller's screen changes.
	 */
	public void setScroller(DesktopScroller scroller) {
		if (this.scroller != null) {
			this.scroller.getViewTreeObserver().removeOnPreDrawListener(scrollerWatcher);
		}
		this.scroller = scroller;
		if (scroller != null) {
			scroller.getViewTreeObserver().addOnPreDrawListener(scrollerWatcher);
		}
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		if (flipper != null) {
			return flipper.getChildCount();
		}
		if (scroller != null) {
			return scroller.getChildCount();
		}
		return 0;
	}

	private int getCurrentIndex() {
		if (flipper != null) {
			return flipper.currentPage;
		}
		if (scroller != null) {
			return scroller.getCurrentScreenIndex();
		}
		return -1;
	}

	private int dotSize() {
		return Math.max(1, Math.max(normalDot.getIntrinsicWidth(), focusDot.getIntrinsicWidth()));
	}

	private int dotHeight() {
		return Math.max(1, Math.max(normalDot.getIntrinsicHeight(), focusDot.getIntrinsicHeight()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		int width = getPaddingLeft() + getPaddingRight() + count * dotSize() + Math.max(0, count - 1) * spacing;
		int height = getPaddingTop() + getPaddingBottom() + dotHeight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getPageCount();
		int current = getCurrentIndex();
		shownIndex = current;
		if (count == 0) {
			return;
		}
		int size = dotSize();
		int height = dotHeight();
		int total = count * size + (count - 1) * spacing;
		int x = (getWidth() - total) / 2;
		int y = (getHeight() - height) / 2;
		for (int i = 0; i < count; i++) {
			Drawable dot = i == current ? focusDot : normalDot;
			dot.setBounds(x, y, x + size, y + height);
			dot.draw(canvas);
			x += size + spacing;
		}
	}
}
