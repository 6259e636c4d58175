/*
 * Loads face images packed in a raw zip resource. extractFaces copies each zip entry into the
 * app's private "face" directory, skipping names that already exist. It also stores the context
 * that later loads use. loadFaceDrawable decodes a static BitmapDrawable and loadAnimatedFace
 * builds a FaceDrawable, both from "face<N>.gif". Both share a LongSparseArray of weak
 * ConstantState references, so a cached image yields a fresh Drawable until the state is
 * collected. getInstance lazily creates the single instance; if extractFaces has not set the
 * context, the constructor falls back to BaseDesktopApplication.instance.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.FaceDrawable;
import com.tencent.android.pad.paranoid.utils.BitmapUtils;
import com.tencent.qplus.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 负责加载ZIP中的表情drawable
 */
public class ZipResourceLoader{
	private static final String TAG = "Pandroid.ZipResourceLoader";

	private static ZipResourceLoader instance;
	/**
	 * Weak references let cached states be garbage-collected; stale entries are removed when a
	 * lookup finds them cleared.
	 */
	private final LongSparseArray<WeakReference<ConstantState>> drawableCache =
			new LongSparseArray<WeakReference<ConstantState>>();

	private static Context appContext;

	private ZipResourceLoader() {
		if (appContext == null)
			appContext = BaseDesktopApplication.instance;
	}

	public static final void extractFaces(Context ctx) throws IOException {
		appContext = ctx;

		InputStream raw = ctx.getResources().openRawResource(R.raw.face);
		ZipInputStream zin = new ZipInputStream(raw);
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				String name = entry.getName();
				File faceDir = ctx.getDir("face", Context.MODE_PRIVATE);
				// The entry name is used as a path relative to the face directory.
				File path = new File(faceDir, name);
				if (path.exists())
					continue;

				path.createNewFile();
				byte[] buf = new byte[2048];
				int read;
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path), buf.length);
				// read returns -1 at the end of the current entry, not the whole zip, so each file
				// gets only its own bytes.
				while ((read = zin.read(buf, 0, buf.length)) != -1) {
					bos.write(buf, 0, read);
				}
				bos.flush();
				bos.close();
			}
		} finally {
			if (zin != null)
				zin.close();
			if (raw != null)
				raw.close();
		}
	}

	public BitmapDrawable loadFaceDrawable(int face) {
		// Static faces use the face number itself as the key.
		long key = (long) face;
		BitmapDrawable drawable = (BitmapDrawable) getCachedDrawable(key);
		if (drawable != null)
			return drawable;

		File faceDir = appContext.getDir("face", Context.MODE_PRIVATE);
		// For example, face 12 is read from "face12.gif".
		String name = "face" + face + ".gif";
		File path = new File(faceDir, name);
		if (!path.exists())
			return null;

		BitmapFactory.Options options = BitmapUtils.createDefaultOptions();
		// All three densities are set to the display density, so the bitmap is decoded without
		// scaling.
		options.inDensity = appContext.getResources().getDisplayMetrics().densityDpi;
		options.inTargetDensity = options.inDensity;
		options.inScreenDensity = options.inDensity;

		Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
		if (bitmap == null) {
			return null;
		}
		drawable = new BitmapDrawable(bitmap);
		if (BaseDesktopApplication.HAS_SDK_11) {
			drawable.setAlpha(254);
		}

		ConstantState state = drawable.getConstantState();
		if (state != null) {
			synchronized (drawableCache) {
				drawableCache.put(key, new WeakReference<ConstantState>(state));
			}
		}
		return drawable;
	}

	public FaceDrawable loadAnimatedFace(int face) {
		// 动态表情与静态表情使用不同的缓存键
		long key = (1L << 32) | face;
		FaceDrawable drawable = (FaceDrawable) getCachedDrawable(key);
		if (drawable != null)
			return drawable;

		File faceDir = appContext.getDir("face", Context.MODE_PRIVATE);
		String name = "face" + face + ".gif";
		File path = new File(faceDir, name);
		if (!path.exists())
			return null;

		try {
			drawable = new FaceDrawable(path);
		} catch (IOException e) {
			Logger2.w(TAG, e);
		}

		if (drawable != null) {
			ConstantState state = drawable.getConstantState();
			if (state != null) {
				synchronized (drawableCache) {
					drawableCache.put(key, new WeakReference<ConstantState>(state));
				}
			}
		}
		return drawable;
	}

	/**
	 * Returns a new Drawable built from the cached state with the app resources, or null when
	 * there is no entry or the state has been collected. In the collected case the entry is also
	 * deleted.
	 */
	private Drawable getCachedDrawable(long key) {
		synchronized (drawableCache) {
			WeakReference<ConstantState> v = drawableCache.get(key);
			if (v != null) {
				ConstantState drawable4cs = v.get();
				if (drawable4cs != null)
					return drawable4cs.newDrawable(appContext.getResources());
				else
					drawableCache.delete(key);
			}
		}
		return null;
	}

	/**
	 * Synchronized so that threads calling at the same time share one instance.
	 */
	public synchronized static ZipResourceLoader getInstance() {
		if (instance == null)
			instance = new ZipResourceLoader();
		return instance;
	}
}
