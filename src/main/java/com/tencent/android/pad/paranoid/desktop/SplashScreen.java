/*
 * Shows a splash screen and runs one-time startup work in the background. showSplash makes a
 * SurfaceView the activity's content, lays the inflated splash layout over it, and starts
 * PreloadTask. The task sets up the statistics host mapping and pinyin data, runs each
 * pre-initializer declared in manifest metadata, extracts face images, and starts a cache clean.
 * On success it posts MainThreadRunnable when a listener is set; on failure it rethrows. The
 * SurfaceHolder callbacks are empty.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.MediaUtil;
import com.tencent.android.pad.paranoid.utils.PinyinUtil;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SplashScreen implements SurfaceHolder.Callback{

	/**
	 * 1000 × 3600 × 24 × 7 = 604,800,000 ms, which is one week.
	 */
	public static long threshold = 1000L * 3600L * 24L * 7L;
	private static final String TAG = "Pandroid.SplashActivity";
	private static final String PREINIT_CATEGORY = "com.tencent.category.paranoid.preinitialzion";
	private static final String PREINIT_CLASS_NAME_KEY = "com.tencent.metadata.paranoid.preinitialzion.className";
	/**
	 * Compared case-insensitively with top-level cache subdirectory names; matching directories
	 * are never cleaned.
	 */
	private static final String[] SKIP_DIRS = new String[]{"bg", "download", "_log", "face"};
	PreloadListener listener;

	private SurfaceView surfaceView;
	private boolean initialized;

	public SplashScreen(Activity activity, PreloadListener l){
		// The listener is set before showSplash because showSplash starts the preload task at
		// once.
		setListener(l);
		showSplash(activity, null);
	}

	public SplashScreen setListener(PreloadListener l){
		listener = l;
		return this;
	}

	public void showSplash(Activity activity, Bundle savedInstanceState){

		surfaceView = new SurfaceView(activity);
		activity.setContentView(surfaceView);
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View splash = inflater.inflate(R.layout.splash, null);
		// Added after setContentView, so the splash layout fills the window on top of the
		// SurfaceView.
		activity.addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		new PreloadTask(activity).execute();
	}
	
	/**
	* 清理临时缓存
	*/
	private void cleanOldCache(Context context){
		// Cleaning is skipped unless external storage is mounted.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return;
		
		File sdcard = new File(Environment.getExternalStorageDirectory(), "/android/data/" + context.getPackageName() + "/");
		if(!sdcard.isDirectory())
			return;

		final long now = System.currentTimeMillis();
		new CacheCleanTask(context, sdcard, now).execute();
	}

	/**
	 * Synchronized, with the flag set only after all steps succeed; if any step throws, the flag
	 * stays false and a later call repeats every step.
	 */
	private synchronized void initOnce(Activity activity)throws IOException{
		if(!initialized){
			initStatistics(activity);
			runPreInitializers(activity);
			ZipResourceLoader.extractFaces(activity.getApplicationContext());
			cleanOldCache(activity);
			initialized = true;
		}
	}

	private void runPreInitializers(Activity activity){
		Intent intent = new Intent("com.tencent.category.paranoid.desktop_widget");
		intent.addCategory(PREINIT_CATEGORY);

		// Finds activities that handle the desktop-widget action and also carry the
		// pre-initialization category, with their metadata loaded.
		List<ResolveInfo> clazzes = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
		if(clazzes == null)
			return;

		for(ResolveInfo clazz : clazzes){
			Bundle bundle = clazz.activityInfo.metaData;
			if(bundle == null)
				continue;

			String clazzName = bundle.getString(PREINIT_CLASS_NAME_KEY);
			if(clazzName == null)
				continue;
			try{
				Logger2.d(TAG, "preInit clazz = " + clazzName);
				// The named class needs an accessible no-argument constructor and must implement
				// PreInitializer. The three reflective exceptions are logged and the loop moves
				// on, but a failed cast is not caught.
				PreInitializer preInitializer = (PreInitializer)Class.forName(clazzName).newInstance();
				preInitializer.preInitialize(activity);
			}catch(ClassNotFoundException e){
				Logger2.e(TAG, e.getMessage(), e);
			}catch(InstantiationException e){
				Logger2.e(TAG, e.getMessage(), e);
			}catch(IllegalAccessException e){
				Logger2.e(TAG, e.getMessage(), e);
			}
		}
	}

	private void initStatistics(Activity me){
		// Only the constructor's work is wanted; the instance is discarded.
		new HostMapping();
		PinyinUtil.initDataFile(me);
	}
	class PreloadTask extends AsyncTask2<Void,Void>{
		final SplashScreen splash = SplashScreen.this;

		public PreloadTask(Context context){
			super(context);
		}

		@Override
		protected Void doInBackground()throws Exception{
			Activity activity = (Activity)getContext();
			initOnce(activity);
			return null;
		}

		@Override
		protected void onSuccess(Void result){
			if(listener != null)
				MainHandler.post(new MainThreadRunnable(this));
		}
		
		@Override
		protected void onFailure(Throwable e){
			super.onFailure(e);
			// After the base class handles the failure, it is rethrown as a RuntimeException, so
			// startup errors are not silently ignored.
			throw new RuntimeException(e);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder){
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
	}

	private class CacheCleanTask extends AsyncTask2<Void, Void>{

		List<String> deletedPaths = new ArrayList<String>(50);
		File cacheDir;
		long now;

		public CacheCleanTask(Context context, File cacheDir, long now){
			super(context);
			this.cacheDir = cacheDir;
			this.now = now;
		}

		@Override
		protected Void doInBackground()throws Exception{

			File[] subdirs = cacheDir.listFiles();
			if(subdirs == null)
				return null;

			// Only direct children of each subdirectory are tried. The age limits are: "Wblog"
			// 43,200,000 ms (12 hours), "tmp" 1000 ms (1 second), and every other directory
			// 604,800,000 ms (7 days).
			for(File subdir : subdirs){
				if(subdir.isDirectory() && isNotSkipped(subdir)){
					if(subdir.getName().equals("Wblog")){
						File[] children = subdir.listFiles();
						if(children == null)
							continue;
						for(File f : children){
							if(deleteIfOlder(f, now, 43200000L)){
								deletedPaths.add(f.getAbsolutePath());
							}
						}
					}else if(subdir.getName().equals("tmp")){
						File[] children = subdir.listFiles();
						if(children == null)
							continue;
						for(File f : children){
							if(deleteIfOlder(f, now, 1000)){
								deletedPaths.add(f.getAbsolutePath());
							}
						}
					}else{
						File[] children = subdir.listFiles();
						if(children == null)
							continue;
						for(File f : children){
							if(deleteIfOlder(f, now, 604800000L)){
								deletedPaths.add(f.getAbsolutePath());
							}
						}
					}
				}
			}

			// Passes the cache root's absolute path as the prefix once the file pass is done.
			MediaUtil.deleteMediaByPrefix(getContext(), cacheDir.getAbsolutePath());
			return null;
		}

		private boolean isNotSkipped(File current){
			for(String shouldSkip : SKIP_DIRS){
				if(current.getName().equalsIgnoreCase(shouldSkip))
					return false;
			}
			return true;
		}

		/**
		 * The file is deleted only when its age exceeds the threshold; for example, with now −
		 * lastModified = 2000 and threshold = 1000 it is deleted. File.lastModified returns 0 for
		 * a missing file, so such a file counts as very old. File.delete also fails on a non-empty
		 * directory.
		 */
		private boolean deleteIfOlder(File f, long now, long threshold){
			if(now - f.lastModified() > threshold){
				try{
					return f.delete();
				}catch(Exception e){
					Logger2.logException("Task", e);
					return false;
				}
			}
			return false;
		}
	}

	public interface PreloadListener{
		public void onPreloadStart(SplashScreen activity);

		public void onPreloadFinish(SplashScreen activity);
	}
}
