package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A chat picture: a ScaledDrawable, whose default bitmap (ChatPicDrawable.setDefaultBitmap, the
 * same as ScaledDrawable's) stands in for a missing loading or failed picture.
 */
public class ChatPicDrawable extends ScaledDrawable {

	public ChatPicDrawable(String url, int maxWidth, int maxHeight, Drawable loader, Drawable error,
			Context context) {
		super(url, maxWidth, maxHeight, loader, error, context);
	}
}
