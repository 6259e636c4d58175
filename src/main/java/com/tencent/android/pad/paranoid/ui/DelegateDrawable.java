package com.tencent.android.pad.paranoid.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that shows another one (the inner drawable): drawing, bounds, state, level, alpha
 * and colour filter go to the inner drawable, and its invalidations come back through this one to
 * whatever shows it. Subclasses may swap the inner drawable (setInnerDrawable) or draw more over
 * it.
 */
public class DelegateDrawable extends Drawable implements Drawable.Callback {

	private Drawable inner;

	private int alpha = 255;

	private ColorFilter colorFilter;

	/**
	 * A null inner drawable is replaced by a transparent one.
	 */
	public DelegateDrawable(Drawable inner) {
		this.inner = inner != null ? inner : new ColorDrawable(0);
		this.inner.setCallback(this);
	}

	public Drawable getInnerDrawable() {
		return inner;
	}

	/**
	 * Shows d in place of the current inner drawable, with this drawable's bounds, state, level,
	 * alpha and colour filter.
	 */
	protected void setInnerDrawable(Drawable d) {
		if (d == null) {
			d = new ColorDrawable(0);
		}
		if (inner != null && inner != d) {
			inner.setCallback(null);
		}
		inner = d;
		d.setCallback(this);
		d.setState(getState());
		d.setLevel(getLevel());
		if (alpha != 255) {
			d.setAlpha(alpha);
		}
		if (colorFilter != null) {
			d.setColorFilter(colorFilter);
		}
		onBoundsChange(getBounds());
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		inner.draw(canvas);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		inner.setBounds(bounds);
	}

	@Override
	public int getIntrinsicWidth() {
		return inner.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return inner.getIntrinsicHeight();
	}

	@Override
	public boolean getPadding(Rect padding) {
		return inner.getPadding(padding);
	}

	@Override
	public int getOpacity() {
		return inner != null ? inner.getOpacity() : PixelFormat.TRANSPARENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		inner.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.colorFilter = cf;
		inner.setColorFilter(cf);
	}

	@Override
	public boolean isStateful() {
		return inner.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		return inner.setState(state);
	}

	@Override
	protected boolean onLevelChange(int level) {
		return inner.setLevel(level);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		inner.setVisible(visible, restart);
		return super.setVisible(visible, restart);
	}

	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}
}
