package com.tencent.android.pad.paranoid.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File sizes as shown to the user, and the file jobs that go with them: MIME type, copy, open in
 * another application, download from the browser.
 */
public final class SizeFormatter {

	private static final String UNKNOWN = "未知";

	private static final String[] UNITS = { "KB", "MB", "GB" };

	private SizeFormatter() {
	}

	/**
	 * Bytes below 1 KB, else KB, MB or GB with one decimal: 512 gives "512B", 1536 gives "1.5KB",
	 * 5242880 gives "5.0MB". A negative size (length unknown) gives "未知".
	 */
	public static String format(long size) {
		if (size < 0) {
			return UNKNOWN;
		}
		if (size < 1024) {
			return size + "B";
		}
		long unit = 1024;
		int i = 0;
		long tenths = (size * 10 + unit / 2) / unit;
		// 1048575 bytes round to 1024.0 KB and are shown as 1.0MB
		while (tenths >= 10240 && i < UNITS.length - 1) {
			unit *= 1024;
			i++;
			tenths = (size * 10 + unit / 2) / unit;
		}
		return (tenths / 10) + "." + (tenths % 10) + UNITS[i];
	}

	/**
	 * The size of the file on disk.
	 */
	public static String format(File file) {
		return format(file.length());
	}

	public static String formatSize(long size) {
		return format(size);
	}

	/**
	 * The MIME type for the file's extension, or the any-type wildcard when it is not known.
	 */
	public static String getMimeType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0 && dot < name.length() - 1) {
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
			if (type != null) {
				return type;
			}
		}
		return "*/*";
	}

	public static void copyFile(File source, File target) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Opens the file in the application that views its type; a toast tells when there is none.
	 */
	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开此文件的程序", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Downloads a file the browser was offered into the download folder, with a progress
	 * notification and the browser's cookies for the url. userAgent, mimeType and contentLength
	 * are what the browser reported; the server's answer decides the saved type and length.
	 */
	public static void startDownload(Context context, String url, String fileName, String userAgent,
			String mimeType, long contentLength) {
		String cookie = CookieManager.getInstance().getCookie(url);
		new ApkDownloadTask(context, url, fileName, fileName, cookie).execute();
	}
}
