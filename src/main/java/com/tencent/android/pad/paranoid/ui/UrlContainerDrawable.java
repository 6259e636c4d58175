package com.tencent.android.pad.paranoid.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Background of the browser's URL bar: the layers drawn one over the other (the text field
 * backdrop, then the page-load progress). Its padding is the backdrop's alone, so the progress
 * layer does not push the URL text around.
 */
public class UrlContainerDrawable extends LayerDrawable {

	final Browser browser;

	public UrlContainerDrawable(Browser browser, Drawable[] layers) {
		super(layers);
		this.browser = browser;
	}

	@Override
	public boolean getPadding(Rect padding) {
		if (getNumberOfLayers() == 0) {
			return super.getPadding(padding);
		}
		return getDrawable(0).getPadding(padding);
	}
}
