package com.tencent.android.pad.paranoid.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.tencent.android.pad.paranoid.desktop.OrientationManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.zip.CRC32;

/**
 * Small helpers around activities, the soft keyboard, the network state, hashing of names and
 * files on storage.
 */
public final class AndroidUtils {

	/**
	 * decodeSampledBitmap halves the decode until both sides are at most this many pixels.
	 */
	private static final int MAX_DECODE_SIDE = 1024;

	private AndroidUtils() {
	}

	/**
	 * Starts the activity in a new task, so a context that is not an activity (the application,
	 * a service, a desktop widget) can start it too.
	 */
	public static void startActivityInNewTask(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Turns the activity to the rotation that OrientationManager dispatched last, the same way the
	 * skin activities do in dispatchRotation. Rotations are dispatched only to resumed activities,
	 * so a resuming activity catches up here. Nothing changes before the first rotation.
	 */
	public static void applyScreenOrientation(Activity activity) {
		int rotation = OrientationManager.getInstance(activity).getLastRotationTo();
		int orientation;
		if (rotation == 270) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (rotation == 0) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (rotation == 180) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		} else if (rotation == 90) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else {
			return;
		}
		if (activity.getRequestedOrientation() != orientation) {
			activity.setRequestedOrientation(orientation);
		}
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The top of the window's visible frame, which is the status bar's height. Before the window
	 * is laid out the framework's status_bar_height dimension is used.
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Ends this process.
	 */
	public static void killApp() {
		Process.killProcess(Process.myPid());
	}

	public static void hideSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Activity activity, View view) {
		hideSoftInput(activity, view);
	}

	public static void hideKeyboardForView(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the keyboard of whatever view has the focus in the activity, or of its window.
	 */
	public static void hideKeyboardInActivity(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hideSoftInput(activity, view);
	}

	/**
	 * True when the focused view of the activity is the input method's current target.
	 */
	public static boolean isSoftInputActive(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		return imm != null && view != null && imm.isActive(view);
	}

	/**
	 * Sets the dialog's private mShowing flag. With false, the dismiss that follows a button
	 * click does nothing and the dialog stays open; with true, dismiss closes it again. A dialog
	 * whose flag cannot be reached is left as it is.
	 */
	public static void setDialogShowing(DialogInterface dialog, boolean showing) {
		if (!(dialog instanceof Dialog)) {
			return;
		}
		try {
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			// left as it is
		}
	}

	/**
	 * Invalidates the view and, for a group, every view below it.
	 */
	public static void invalidateAllChild(View view) {
		view.invalidate();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				invalidateAllChild(group.getChildAt(i));
			}
		}
	}

	/**
	 * The intent that opens this application as the launcher does.
	 */
	public static Intent createLauncherIntent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNotWifi(Context context) {
		return !isWifiConnected(context);
	}

	/**
	 * True when the connection goes over the mobile network (2G/3G), too slow for video.
	 */
	public static boolean isSlowNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * True when the mobile connection goes through the "cmwap" access point.
	 */
	public static boolean isCmwap(Context context) {
		return isApn(context, "cmwap");
	}

	/**
	 * True when the mobile connection goes through the "3gwap" access point.
	 */
	public static boolean is3gwap(Context context) {
		return isApn(context, "3gwap");
	}

	private static boolean isApn(Context context, String apn) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& apn.equalsIgnoreCase(info.getExtraInfo());
	}

	/**
	 * CRC32 of the UTF-8 bytes of the string, used to name cache files.
	 */
	public static long crc32(String s) {
		CRC32 crc = new CRC32();
		try {
			crc.update(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			crc.update(s.getBytes());
		}
		return crc.getValue();
	}

	/**
	 * crc32 in hex, as HashUtils.toCacheName names cache files.
	 */
	public static String crc32Hex(String s) {
		return Long.toHexString(crc32(s));
	}

	/**
	 * The file path behind a content or file URI, or null when the media store does not know it.
	 */
	public static String getPathFromUri(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Decodes the image file, halving it while a side is larger than 1024 pixels, so big photos
	 * fit in memory. Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = BitmapUtils.createDefaultOptions();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_DECODE_SIDE || options.outHeight / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Free bytes on external storage, where received files are saved, or 0 when it is not mounted.
	 */
	public static long getAvailableStorageSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
