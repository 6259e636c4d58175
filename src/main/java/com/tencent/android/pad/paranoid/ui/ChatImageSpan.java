package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * A picture in the chat input, with what sending it needs: the uploaded file's id, key, server
 * and port, its name, signature and size in bytes, and imgExtra (its md5).
 */
public class ChatImageSpan extends ImageSpan {

	public String fileId;

	public String key;

	public String server;

	public String port;

	public String imgName;

	public String imgSig;

	public int imgSize;

	public String imgExtra;

	public ChatImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
		super(context, bitmap, verticalAlignment);
	}
}
