/*
 * Builds an image drawable for a URL and gives it a cache file under the "QZone" tag, named by the
 * URL's CRC32 in decimal.
 */
package com.tencent.android.pad.feed;

import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

/**
 * 缩略图控件
 * 
 */
public class ThumbnailFactory {

	private static final String QZONE_TAG = "QZone";

	public static Drawable createThumbnail(String url) {
		ImageDrawable d = ImageDrawable.create(url, BaseDesktopApplication.instance);
		// The same URL always produces the same file name, so a repeated thumbnail maps to the
		// same cache file.
		d.setCacheFile(true, FileHelper.getFile(QZONE_TAG, AndroidUtils.crc32(url) + ""));
		return d;
	}

}
