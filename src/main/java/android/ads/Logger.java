package android.ads;

import android.util.Log;

public final class Logger {
	private static final String TAG = "AppOffer";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void w(Class cls, String msg) {
		Log.w(TAG, cls.getSimpleName() + ": " + msg);
	}

	public static void e(Class cls, String msg) {
		Log.e(TAG, cls.getSimpleName() + ": " + msg);
	}
}
