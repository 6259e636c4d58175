/*
 * Receives message 1 from ImageLoadTask on the handler's thread. It caches the bitmap under its
 * URL and runs, then drops, the callback waiting for that URL.
 */
package android.ads;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ImageLoadHandler extends Handler {
	private ImageManager imageManager;

	ImageLoadHandler(ImageManager manager) {
		imageManager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle data = msg.getData();
			String imageUrl = data.getString("imageUrl");
			int itemId = data.getInt("itemId");
			Bitmap bm = (Bitmap) msg.obj;

			// A null bitmap from a failed load is not cached, so a later request tries again; the
			// callback still receives null.
			if (bm != null) {
				imageManager.memoryCache.put(imageUrl, bm);
			}
			// Removing the callback makes each registration fire at most once.
			ImageDownloaderCallback callback = (ImageDownloaderCallback) imageManager.callbacks
					.remove(imageUrl);
			if (callback != null) {
				callback.onImageLoaded(bm, imageUrl, itemId);
			}
			break;
		}
	}
}
