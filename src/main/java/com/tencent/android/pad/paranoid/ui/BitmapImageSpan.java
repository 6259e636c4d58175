package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A picture the user put into the chat input from a bitmap; MessageContentCodec sends it as a
 * ChatImageSpan.
 */
public class BitmapImageSpan extends ChatImageSpan {

	public BitmapImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
		super(context, bitmap, verticalAlignment);
	}
}
