package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Off-screen buffers as large as the screen, for effects that draw a page into a bitmap first.
 */
public class ScreenBitmap {

	/**
	 * A new transparent ARGB bitmap whose sides are the longer screen side, so it covers the
	 * screen in both orientations.
	 */
	public static Bitmap getScreenBitmap(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int size = Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels));
		return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
	}
}
