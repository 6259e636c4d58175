/*
 * Draws a bitmap shrunk uniformly to fit inside a target height and width, never enlarged, and can
 * paint a shared overlay bitmap at the bottom-right corner of a shrunk image. The intrinsic size
 * and the draw matrix both use the smaller of the two axis ratios, capped at 1. computeScaledSize
 * also records whether the image was shrunk, and draw reads that flag. setBounds builds the
 * matrix, so it has to run before draw.
 */
package com.tencent.android.pad.paranoid.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

public class FitBitmapDrawable extends BitmapDrawable {

	private int width;
	private int height;
	Bitmap mBitmap;
	private Matrix drawMatrix;
	/**
	 * Static, so every instance shares one overlay, set through setOverlayBitmap.
	 */
	private static Bitmap overlayBitmap;
	private boolean scaledDown;
	private boolean showOverlay = false;

	public FitBitmapDrawable(Bitmap bitmap, int height, int width) {
		this.height = height;
		this.width = width;
		mBitmap = bitmap;
	}

	public static void setOverlayBitmap(Bitmap overlayBitmap) {
		FitBitmapDrawable.overlayBitmap = overlayBitmap;
	}

	/**
	 * Returns {width, height}, the reverse of the argument order, and sets scaledDown as a side
	 * effect; e.g. max 100 high by 200 wide with a 400x400 bitmap gives ratios 0.25 and 0.5, so
	 * scale 0.25 and {100, 100}.
	 */
	private int[] computeScaledSize(int maxHeight, int maxWidth,
			int actualHeight, int actualWidth) {
		float scaleY = (float) maxHeight / actualHeight;
		float scaleX = (float) maxWidth / actualWidth;
		float scale = scaleY > scaleX ? scaleX : scaleY;
		if (scale > 1.0f) {
			scale = 1.0f;
		}
		if (scale < 1.0f) {
			scaledDown = true;
		} else {
			scaledDown = false;
		}
		return new int[] { (int) (actualWidth * scale),
				(int) (actualHeight * scale) };
	}

	public Bitmap getSourceBitmap() {
		return mBitmap;
	}

	public void setSize(int height, int width) {
		this.height = height;
		this.width = width;
	}

	public int getTargetHeight() {
		return height;
	}

	public int getMaxWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return computeScaledSize(height, width, mBitmap.getHeight(),
				mBitmap.getWidth())[1];
	}

	@Override
	public int getIntrinsicWidth() {
		return computeScaledSize(height, width, mBitmap.getHeight(),
				mBitmap.getWidth())[0];
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Recomputed on every bounds change with the same capped scale as computeScaledSize; the
		// matrix holds only that scale.
		drawMatrix = new Matrix();
		float scaleY = (float) height / mBitmap.getHeight();
		float scaleX = (float) width / mBitmap.getWidth();
		float scale = scaleY > scaleX ? scaleX : scaleY;
		if (scale > 1.0f) {
			scale = 1.0f;
		}
		drawMatrix.postScale(scale, scale);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, drawMatrix, null);
		// scaledDown reflects the most recent computeScaledSize call; the two getIntrinsic calls
		// below run it again and align the overlay's bottom-right corner with the scaled image's.
		if (scaledDown && showOverlay) {
			int top = getIntrinsicHeight() - overlayBitmap.getHeight();
			int left = getIntrinsicWidth() - overlayBitmap.getWidth();
			canvas.drawBitmap(overlayBitmap, left, top, null);
		}
	}

	public void setOverlayVisible(boolean visible) {
		showOverlay = visible;
	}
}
