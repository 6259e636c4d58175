package android.ads;

import android.graphics.Bitmap;

/**
 * Called on the UI thread once an image asked for with ImageManager.loadImage is loaded; the
 * bitmap is null when the load failed.
 */
public interface ImageDownloaderCallback {
	void onImageLoaded(Bitmap bitmap, String url, int itemId);
}
