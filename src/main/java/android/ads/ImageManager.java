package android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads ad logos: memory cache first, then the file cache in cacheDir/adimages, then the network
 * (ImageLoadTask on a small pool). Results come back on the UI thread through ImageLoadHandler.
 * Create it on the UI thread.
 */
public final class ImageManager {
	final Context context;
	final LruCache memoryCache = new LruCache();
	/** url -> callback of the load in flight (value may be null for a preload). */
	final Map callbacks = Collections.synchronizedMap(new HashMap());
	private final ImageLoadHandler handler;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final File cacheDir;
	private final boolean useFileCache;

	ImageManager(Context context) {
		this.context = context;
		this.handler = new ImageLoadHandler(this);
		this.cacheDir = new File(context.getCacheDir(), "adimages");
		this.useFileCache = cacheDir.isDirectory() || cacheDir.mkdirs();
	}

	static boolean access$300(ImageManager manager) {
		return manager.useFileCache;
	}

	public final Bitmap getBitmap(String url) {
		if (url == null) {
			return null;
		}
		return (Bitmap) memoryCache.get(url);
	}

	public final void loadImage(String url, int itemId, ImageDownloaderCallback callback) {
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = getBitmap(url);
		if (cached != null) {
			if (callback != null) {
				callback.onImageLoaded(cached, url, itemId);
			}
			return;
		}
		synchronized (callbacks) {
			boolean loading = callbacks.containsKey(url);
			if (callback != null || !loading) {
				callbacks.put(url, callback);
			}
			if (loading) {
				return;
			}
		}
		ImageLoadTask task = new ImageLoadTask(this);
		task.configure(handler, cacheDir, String.valueOf(url.hashCode()), url, itemId);
		executor.execute(task);
	}

	final Bitmap decodeFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (OutOfMemoryError e) {
			Logger.e("image too large: " + file);
			return null;
		}
	}
}
