package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * An ImageDrawable kept within maxWidth x maxHeight. With auto-scale a loaded image larger than
 * that reports its size scaled down (aspect kept) as its intrinsic size, and scaled is set. With
 * fit-to-bounds the image is drawn as large as fits the bounds, aspect kept, centred.
 */
public class ScaledDrawable extends ImageDrawable {

	private static Bitmap defaultBitmap;

	protected int maxWidth;

	protected int maxHeight;

	/**
	 * True when the image is shown smaller than it is.
	 */
	protected boolean scaled;

	private boolean autoScale;

	private boolean fitToBounds;

	/**
	 * A null loader or error drawable shows the default bitmap (setDefaultBitmap) instead.
	 */
	public ScaledDrawable(String url, int maxWidth, int maxHeight, Drawable loader, Drawable error,
			Context context) {
		super(url, orDefault(loader, context), orDefault(error, context), context, null);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public static void setDefaultBitmap(Bitmap bitmap) {
		defaultBitmap = bitmap;
	}

	private static Drawable orDefault(Drawable d, Context context) {
		if (d == null && defaultBitmap != null) {
			return new BitmapDrawable(context.getResources(), defaultBitmap);
		}
		return d;
	}

	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
		invalidateSelf();
	}

	public void setFitToBounds(boolean fitToBounds) {
		this.fitToBounds = fitToBounds;
		onBoundsChange(getBounds());
	}

	/**
	 * flags: 0 (ChatImageProvider.DEFAULT_FLAGS) is the only value in use and means the plain
	 * cache behaviour of setCacheFile(boolean, File).
	 */
	public void setCacheFile(boolean enabled, File file, int flags) {
		setCacheFile(enabled, file);
	}

	/**
	 * The factor (at most 1) that brings width x height within maxWidth x maxHeight.
	 */
	public float computeScale(int width, int height) {
		if (width <= 0 || height <= 0) {
			return 1f;
		}
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		return scale < 1f ? scale : 1f;
	}

	@Override
	protected void onDrawableLoaded(ImageDrawable drawable) {
		Bitmap b = getBitmap();
		if (autoScale && b != null && computeScale(b.getWidth(), b.getHeight()) < 1f) {
			scaled = true;
		}
	}

	@Override
	public int getIntrinsicWidth() {
		Bitmap b = getLoadedBitmap();
		if (b != null) {
			return (int) (b.getWidth() * computeScale(b.getWidth(), b.getHeight()));
		}
		return super.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		Bitmap b = getLoadedBitmap();
		if (b != null) {
			return (int) (b.getHeight() * computeScale(b.getWidth(), b.getHeight()));
		}
		return super.getIntrinsicHeight();
	}

	private Bitmap getLoadedBitmap() {
		return autoScale && isLoaded() ? getBitmap() : null;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		Drawable inner = getInnerDrawable();
		int w = inner.getIntrinsicWidth();
		int h = inner.getIntrinsicHeight();
		if (!fitToBounds || w <= 0 || h <= 0 || bounds.isEmpty()) {
			super.onBoundsChange(bounds);
			return;
		}
		float scale = Math.min((float) bounds.width() / w, (float) bounds.height() / h);
		int fw = Math.round(w * scale);
		int fh = Math.round(h * scale);
		int left = bounds.left + (bounds.width() - fw) / 2;
		int top = bounds.top + (bounds.height() - fh) / 2;
		inner.setBounds(left, top, left + fw, top + fh);
	}
}
