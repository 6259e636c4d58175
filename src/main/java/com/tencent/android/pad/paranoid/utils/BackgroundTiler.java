package com.tencent.android.pad.paranoid.utils;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Repeats a view's bitmap background over its whole size instead of stretching it, for divider
 * and texture strips.
 */
public final class BackgroundTiler {

	private BackgroundTiler() {
	}

	/**
	 * A view without a bitmap background is left as it is.
	 */
	public static void tileBackground(View view) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background instanceof BitmapDrawable) {
			// mutate keeps other views that share the resource unchanged
			((BitmapDrawable) background.mutate()).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
	}
}
