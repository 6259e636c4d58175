package android.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.tencent.qplus.http.HostMapping;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.TimeZone;

import org.apache.http.HttpEntity;

public final class Tools {
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The ad account id, manifest meta-data WABAO_ADS_ID; null when absent. */
	public static String getADS_ID(Context context) {
		return getMetaData(context, "WABAO_ADS_ID");
	}

	/** The app id, manifest meta-data APP_ID; empty when absent. */
	public static String getAPP_ID(Context context) {
		String id = getMetaData(context, "APP_ID");
		return id == null ? "" : id;
	}

	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			if (data != null && data.get(key) != null) {
				return String.valueOf(data.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e.getMessage());
		}
		return null;
	}

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * HTTP GET of url (its host goes through the app's host table); the response body, or null on
	 * any failure.
	 */
	public static HttpEntity connectToURLRandom(Context context, String url) {
		try {
			return new HostMapping().getForResponse(url);
		} catch (Exception e) {
			Logger.e("request failed: " + url + " " + e.getMessage());
			return null;
		}
	}

	/** Reads the whole stream as UTF-8 text. */
	public static String toString(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Logger.e(e.getMessage());
			return null;
		}
	}

	/** Moves src over dest (replacing it); true on success. */
	public static boolean moveTo(File dest, File src) {
		if (!src.exists()) {
			return false;
		}
		if (dest.exists() && !dest.delete()) {
			return false;
		}
		if (src.renameTo(dest)) {
			return true;
		}
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			src.delete();
			return true;
		} catch (IOException e) {
			Logger.e(e.getMessage());
			dest.delete();
			return false;
		}
	}

	/** Downloads url into dir/name; true when the whole body was written. */
	public static boolean downloadFile(Context context, String url, File dir, String name) {
		if (url == null || url.length() == 0) {
			return false;
		}
		HostMapping http = new HostMapping();
		File tmp = new File(dir, name + ".tmp");
		try {
			HttpEntity entity = http.getForResponse(url);
			dir.mkdirs();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(tmp);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return moveTo(new File(dir, name), tmp);
		} catch (Exception e) {
			Logger.e("download failed: " + url + " " + e.getMessage());
			tmp.delete();
			return false;
		} finally {
			http.close();
		}
	}

	/** Launches the app of the package; false when it is not installed or cannot start. */
	public static boolean startActivitySafe(Context context, String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				return false;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Logger.e(e.getMessage());
			return false;
		}
	}

	/** Calendar days (local time) from since to day; negative when since is later. */
	public static int getDates(Date day, Date since) {
		return (int) (dayNumber(day.getTime()) - dayNumber(since.getTime()));
	}

	private static long dayNumber(long time) {
		return (time + TimeZone.getDefault().getOffset(time)) / DAY;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
