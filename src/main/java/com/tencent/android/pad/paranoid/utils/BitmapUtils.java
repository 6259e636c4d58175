package com.tencent.android.pad.paranoid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Decoding options, scaling and drawable conversion for bitmaps.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * Fresh decode options with full colour and alpha. Callers change single fields, for example
	 * inPreferredConfig for backgrounds without alpha.
	 */
	public static BitmapFactory.Options createDefaultOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	/**
	 * Scales the bitmap down, keeping its aspect ratio, until it fits in maxWidth x maxHeight. A
	 * bitmap that already fits is returned as it is. For example 2048x1000 in 1024x3000 gives
	 * 1024x500.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= maxWidth && height <= maxHeight) {
			return bitmap;
		}
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * The bitmap of a BitmapDrawable, or the drawable drawn into a new bitmap of its intrinsic
	 * size (its bounds when it has none).
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Rect oldBounds = new Rect(drawable.getBounds());
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			width = oldBounds.width();
			height = oldBounds.height();
		}
		width = Math.max(1, width);
		height = Math.max(1, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
		return bitmap;
	}
}
