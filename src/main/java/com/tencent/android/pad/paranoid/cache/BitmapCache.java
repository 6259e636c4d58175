/*
 * Saves, loads and deletes bitmaps as files located through FileHelper, so they share its base
 * directory. Saving compresses the bitmap into the file; loading decodes it with BitmapUtils
 * default options and an optional preferred pixel config.
 */
package com.tencent.android.pad.paranoid.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.android.pad.paranoid.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCache {

	public static void saveBitmap(String dirName, String fileName,
			Bitmap stream, Bitmap.CompressFormat format, int quality) throws IOException {
		File file = FileHelper.getFile(dirName, fileName);
		if (!file.exists())
			file.createNewFile();
		// FileOutputStream truncates, so an existing file is fully replaced; the stream is closed
		// even if compress throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			stream.compress(format, quality, out);
		} finally {
			out.close();
		}
	}

	public static void saveBitmapPng(String dirName, String fileName,
			Bitmap stream) throws IOException {
		saveBitmap(dirName, fileName, stream, Bitmap.CompressFormat.PNG, 100);
	}

	public static Bitmap loadBitmap(String dirName, String fileName) {
		return loadBitmapWithConfig(dirName, fileName, null);
	}
	/**
	 * Returns null when the file is missing; BitmapFactory.decodeFile also returns null when
	 * decoding fails.
	 */
	public static Bitmap loadBitmapWithConfig(String dirName, String fileName, Bitmap.Config prefConfig) {
		File file = FileHelper.getFile(dirName, fileName);
		Bitmap bm = null;
		if (file.exists()) {
			BitmapFactory.Options options = BitmapUtils.createDefaultOptions();
			if(prefConfig!=null)
				options.inPreferredConfig = prefConfig;
			bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}
		return bm;
	}

	public static void deleteBitmap(String dirName, String fileName) {
		File file = FileHelper.getFile(dirName, fileName);
		if (file.exists())
			file.delete();
	}
}
