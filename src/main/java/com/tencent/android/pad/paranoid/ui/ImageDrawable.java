package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.task.MainHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * A Drawable showing the image at a URL: http(s) (fetched through HostMapping, so mapped hosts go
 * to their stand-ins) or file:. Until the image is there it shows the loading drawable, and the
 * failed drawable if loading fails.
 * <p>
 * Loading starts on the main thread's next turn after the drawable is made (so the setters called
 * right after create take effect), or at the first draw when auto-load is off. It runs on a
 * background thread, or on the calling thread after setAsync(false) (getBitmap then loads at
 * once). With a cache file set, an existing cache file is read instead of the URL, and a download
 * is written to it; a drawable without URL reads only its cache file.
 * <p>
 * The view showing the drawable (found through the callbacks, past any drawables wrapping it)
 * hears about the load: a URLImageView through onDrawableLoaded, a view that is an
 * ImageLoadListener through its four calls.
 */
public class ImageDrawable extends DelegateDrawable {

	private static final String TAG = "ImageDrawable";

	private static final int IDLE = 0;
	private static final int LOADING = 1;
	private static final int LOADED = 2;
	private static final int FAILED = 3;

	private static Drawable defaultLoadingDrawable;
	private static Drawable defaultFailedDrawable;

	private final String url;
	private final Context context;
	private final Drawable failedDrawable;
	private final Bitmap.Config config;

	private boolean async = true;
	private boolean autoLoad = true;
	private boolean fullSize;
	private boolean cacheEnabled;
	private File cacheFile;
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();
	private String referer;

	private int state = IDLE;
	private Bitmap bitmap;
	private File file;

	protected ImageDrawable(String url, Drawable loading, Drawable failed, Context context,
			Bitmap.Config config) {
		super(copyOf(loading != null ? loading : defaultLoadingDrawable, context));
		this.url = url;
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.failedDrawable = failed != null ? failed : defaultFailedDrawable;
		this.config = config;
		MainHandler.post(new Runnable() {
			public void run() {
				if (autoLoad) {
					startLoading();
				}
			}
		});
	}

	public static void setLoadingDrawable(Drawable d) {
		defaultLoadingDrawable = d;
	}

	public static void setFailedDrawable(Drawable d) {
		defaultFailedDrawable = d;
	}

	/**
	 * With the default loading and failed drawables.
	 */
	public static ImageDrawable create(String url, Context context) {
		return new ImageDrawable(url, null, null, context, null);
	}

	/**
	 * A null loading or failed drawable means the default one.
	 */
	public static ImageDrawable create(String url, Drawable loading, Drawable failed, Context context) {
		return new ImageDrawable(url, loading, failed, context, null);
	}

	/**
	 * Decodes the image into bitmaps of the given config.
	 */
	public static ImageDrawable create(String url, Drawable loading, Drawable failed, Context context,
			Bitmap.Config config) {
		return new ImageDrawable(url, loading, failed, context, config);
	}

	/**
	 * Loads the image on the calling thread (not the main one for a network URL) and returns it
	 * loaded; fullSize as in setFullSize.
	 */
	public static ImageDrawable load(String url, Context context, boolean fullSize) throws IOException {
		ImageDrawable d = new ImageDrawable(url, null, null, context, null);
		d.fullSize = fullSize;
		synchronized (d) {
			d.state = LOADING;
		}
		d.applyBitmap(d.loadBitmap());
		return d;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	/**
	 * false: loading waits for the first draw (or getBitmap after setAsync(false)).
	 */
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	/**
	 * false (the default) decodes large images at a reduced size that still covers the screen;
	 * true decodes every pixel.
	 */
	public void setFullSize(boolean fullSize) {
		this.fullSize = fullSize;
	}

	/**
	 * enabled: the image is read from file when it exists, and a download is saved to it.
	 */
	public void setCacheFile(boolean enabled, File file) {
		this.cacheEnabled = enabled;
		this.cacheFile = file;
	}

	/**
	 * A cookie sent with the image request.
	 */
	public void setParam(String name, String value) {
		cookies.put(name, value);
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getUrl() {
		return url;
	}

	public File getCacheFile() {
		return cacheFile;
	}

	/**
	 * True when the cache file holds the image.
	 */
	public boolean isCached() {
		return cacheEnabled && cacheFile != null && cacheFile.exists() && cacheFile.length() > 0;
	}

	public synchronized boolean isLoaded() {
		return state == LOADED;
	}

	/**
	 * True when the loaded image came from a local file (a file: URL or the cache file).
	 */
	public boolean hasFile() {
		return file != null;
	}

	public File getFile() {
		return file;
	}

	/**
	 * The loaded image, or null while it is not loaded. With setAsync(false) a load that has not
	 * started runs now.
	 */
	public Bitmap getBitmap() {
		if (!async) {
			startLoading();
		}
		return bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		startLoading();
		super.draw(canvas);
	}

	/**
	 * Called on the main thread when the image has been loaded, before the view hears of it.
	 */
	protected void onDrawableLoaded(ImageDrawable drawable) {
	}

	private void startLoading() {
		synchronized (this) {
			if (state != IDLE) {
				return;
			}
			state = LOADING;
		}
		View host = findHost();
		if (host instanceof ImageLoadListener) {
			((ImageLoadListener) host).onLoadStarted(host, this);
		}
		if (async) {
			new LoadTask(context).execute();
		} else {
			Bitmap b = null;
			Throwable error = null;
			try {
				b = loadBitmap();
			} catch (Throwable t) {
				error = t;
			}
			onLoadFinished(b, error);
		}
	}

	private void onLoadFinished(Bitmap b, Throwable error) {
		if (b != null) {
			applyBitmap(b);
			onDrawableLoaded(this);
			View host = findHost();
			if (host instanceof URLImageView) {
				((URLImageView) host).onDrawableLoaded(this);
			}
			if (host instanceof ImageLoadListener) {
				((ImageLoadListener) host).onLoadCompleted(host, this);
			}
		} else {
			Logger2.w(TAG, "image failed: " + url, error);
			synchronized (this) {
				state = FAILED;
			}
			setInnerDrawable(copyOf(failedDrawable, context));
			View host = findHost();
			if (host instanceof ImageLoadListener) {
				if (error instanceof InterruptedException) {
					((ImageLoadListener) host).onLoadInterrupted(host, this, (InterruptedException) error);
				} else {
					((ImageLoadListener) host).onLoadFailed(host, this, error);
				}
			}
		}
	}

	private void applyBitmap(Bitmap b) {
		BitmapDrawable d = new BitmapDrawable(context.getResources(), b);
		// Sized in image pixels, so bounds and bitmap coordinates agree.
		d.setTargetDensity(b.getDensity());
		synchronized (this) {
			bitmap = b;
			state = LOADED;
		}
		setInnerDrawable(d);
	}

	/**
	 * The view showing this drawable: the end of the callback chain, past wrapping drawables.
	 */
	private View findHost() {
		Drawable.Callback cb = getCallback();
		while (cb instanceof Drawable) {
			cb = ((Drawable) cb).getCallback();
		}
		return cb instanceof View ? (View) cb : null;
	}

	private Bitmap loadBitmap() throws IOException {
		if (isCached()) {
			return decode(cacheFile);
		}
		if (url == null) {
			throw new FileNotFoundException("no url and no cache file: " + cacheFile);
		}
		if (url.startsWith("file:")) {
			return decode(new File(Uri.parse(url).getPath()));
		}
		HostMapping request = new HostMapping();
		try {
			if (!cookies.isEmpty()) {
				StringBuilder cookie = new StringBuilder();
				for (Map.Entry<String, String> e : cookies.entrySet()) {
					if (cookie.length() > 0) {
						cookie.append("; ");
					}
					cookie.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
				}
				request.addHeader("Cookie", cookie.toString());
			}
			if (referer != null) {
				request.addHeader("Referer", referer);
			}
			HttpEntity entity = request.getForResponse(url);
			InputStream in = entity.getContent();
			try {
				if (cacheEnabled && cacheFile != null) {
					saveToCache(in);
					return decode(cacheFile);
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				copy(in, bytes);
				return decode(bytes.toByteArray());
			} finally {
				in.close();
			}
		} finally {
			request.close();
		}
	}

	/**
	 * Writes to a temporary file first, so the cache file never holds a partial image.
	 */
	private void saveToCache(InputStream in) throws IOException {
		File dir = cacheFile.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File tmp = File.createTempFile(cacheFile.getName(), ".tmp", dir);
		OutputStream out = new FileOutputStream(tmp);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(cacheFile)) {
			cacheFile.delete();
			if (!tmp.renameTo(cacheFile)) {
				tmp.delete();
				throw new IOException("cannot write cache file " + cacheFile);
			}
		}
	}

	private Bitmap decode(File f) throws IOException {
		if (!f.exists()) {
			throw new FileNotFoundException(f.getPath());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), options);
		prepareOptions(options);
		Bitmap b = BitmapFactory.decodeFile(f.getPath(), options);
		if (b == null) {
			throw new IOException("not an image: " + f);
		}
		file = f;
		return b;
	}

	private Bitmap decode(byte[] data) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		prepareOptions(options);
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (b == null) {
			throw new IOException("not an image: " + url);
		}
		return b;
	}

	/**
	 * Turns bounds-only options into decode options: config, and unless full size a sample size
	 * that keeps the image no smaller than the screen's longer side.
	 */
	private void prepareOptions(BitmapFactory.Options options) {
		int sample = 1;
		if (!fullSize && options.outWidth > 0 && options.outHeight > 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int max = Math.max(dm.widthPixels, dm.heightPixels);
			while (max > 0 && (options.outWidth / (sample * 2) >= max || options.outHeight / (sample * 2) >= max)) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		if (config != null) {
			options.inPreferredConfig = config;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Its own instance of a shared drawable, so bounds set here don't move other users' copies.
	 */
	private static Drawable copyOf(Drawable d, Context context) {
		if (d == null || d.getConstantState() == null) {
			return d;
		}
		return d.getConstantState().newDrawable(context.getResources());
	}

	private class LoadTask extends AsyncTask2<Bitmap, Void> {

		LoadTask(Context context) {
			super(context);
			setTag(TAG);
		}

		@Override
		protected Bitmap doInBackground() throws Exception {
			return loadBitmap();
		}

		@Override
		protected void onSuccess(Bitmap result) {
			onLoadFinished(result, null);
		}

		@Override
		protected void onError(Throwable error) {
			onLoadFinished(null, error);
		}

		@Override
		protected void onInterrupted(InterruptedException e) {
			onLoadFinished(null, e);
		}
	}
}
