package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import android.util.Pair;

/**
 * The "re-get" link of the verify-code dialog: loads a new image.
 */
class VerifyCodeRegetListener implements View.OnClickListener {
	private final Context context;
	private final Object[] results;
	private final ImageView imageView;
	private final Pair<String, String>[] extraParams;
	private final String url;

	/* package */VerifyCodeRegetListener(Context context, Object[] results, ImageView imageView,
			Pair<String, String>[] extraParams, String url) {
		this.context = context;
		this.results = results;
		this.imageView = imageView;
		this.extraParams = extraParams;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		new VerifyDialogs.VerifyCodeLoadTask(context, results, imageView, extraParams, url).execute();
	}
}
