/*
 * Stand-in for the outside app-exchange ad SDK's view: the entry icon shows its default drawable; with no ads to
 * list, a tap opens nothing.
 */
package com.umeng.xp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.umeng.xp.controller.ExchangeDataService;

public class ExchangeViewManager {
	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(int type, ImageView view, Drawable drawable) {
		view.setImageDrawable(drawable);
	}
}
