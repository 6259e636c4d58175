package com.tencent.android.pad.paranoid.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Keeps the media store (gallery, music) in step with files this application writes or deletes.
 */
public final class MediaUtil {

	private MediaUtil() {
	}

	/**
	 * Asks the media scanner to add the files, so saved pictures show in the gallery. mimeTypes may
	 * be null; the scanner then guesses from the names.
	 */
	public static void scanFiles(Context context, String[] paths, String[] mimeTypes) {
		MediaScannerConnection.scanFile(context.getApplicationContext(), paths, mimeTypes, null);
	}

	/**
	 * Removes the image, audio and video entries whose file lies under the path prefix, for
	 * example after the cache folder was cleaned.
	 */
	public static void deleteMediaByPrefix(Context context, String prefix) {
		ContentResolver resolver = context.getContentResolver();
		Uri[] uris = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI };
		String[] args = { prefix + "%" };
		for (Uri uri : uris) {
			try {
				resolver.delete(uri, MediaStore.MediaColumns.DATA + " LIKE ?", args);
			} catch (RuntimeException e) {
				// no media store or no permission: nothing to remove
			}
		}
	}
}
