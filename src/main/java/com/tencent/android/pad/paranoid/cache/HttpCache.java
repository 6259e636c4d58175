/*
 * Caches HTTP response bodies in files named by AndroidUtils.crc32Hex of url plus md5, in four
 * steps. saveStream first copies the body into a .tmp file. saveLongs then writes a header (an int
 * count followed by that many longs) into the final file, appends the tmp content and deletes the
 * tmp. openCacheStream skips the header and returns the body, and loadLongs reads the header back.
 */
package com.tencent.android.pad.paranoid.cache;

import android.content.Context;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpCache {
	private static final String TAG = "HttpCache";

	private static final boolean DEBUG = false;
	private static final String CACHE_DIR_NAME = "httpCache";

	public static InputStream saveStream(InputStream in, String url, String md5)
			throws IOException {
		File cacheFile = getCacheFile(url, md5, false, true);
		FileOutputStream out = new FileOutputStream(cacheFile, false);
		try {
			byte buffer[] = new byte[512];
			int i = 0;
			while ((i = in.read(buffer)) != -1) {
				out.write(buffer, 0, i);
			}
		} finally {
			in.close();
			out.flush();
			out.close();
		}
		// The returned stream reads the .tmp file, which saveLongs later deletes.
		return new FileInputStream(cacheFile);
	}

	public static final InputStream openCacheStream(String url, String md5)
			throws IOException {
		// getCacheFile creates an empty file when none exists, so a missing entry makes readInt
		// throw EOFException here and in loadLongs.
		File cacheFile = getCacheFile(url, md5, false, false);
		InputStream in = new FileInputStream(cacheFile);
		DataInputStream dis = new DataInputStream(in);
		// skip the stored longs in front of the cached content
		long skip = dis.readInt() * 8;
		// Example: a header with 2 longs gives a skip of 16 bytes, leaving the stream at the first
		// content byte.
		dis.skip(skip);
		return dis;
	}

	public final static void deleteCache(String url, String md5)
			throws IOException {
		File cacheFile = getCacheFile(url, md5, false, false);
		cacheFile.delete();
	}

	public static long[] loadLongs(String url, String md5) {
		InputStream in = null;
		try {
			File cacheFile = getCacheFile(url, md5, false, false);
			FileInputStream fin = new FileInputStream(cacheFile);
			DataInputStream dis = new DataInputStream(fin);
			in = dis;
			int len = dis.readInt();
			long[] ls = new long[len];
			for (int i = 0; i < len; i++) {
				ls[i] = dis.readLong();
			}
			return ls;
		} catch (Exception ex) {
			// unreadable cache falls back to { -1 }
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger2.logException(TAG, e);
				}
				in = null;
			}
		}
		// Also reached for a missing entry, because its freshly created empty file cannot supply
		// the count.
		return new long[] { -1 };
	}

	// Writes the longs as a header and moves the temporary content behind it.
	public static void saveLongs(final long[] ls, String url, String md5)
			throws IOException {
		File cacheFile = getCacheFile(url, md5, false, true);
		// An empty tmp file means no content was saved, so no final file is written and only the
		// tmp file is removed.
		if (cacheFile.length() != 0) {
			FileInputStream fin = new FileInputStream(cacheFile);
			File saveFile = getCacheFile(url, md5, false, false);
			FileOutputStream fos = new FileOutputStream(saveFile);
			DataOutputStream dos = new DataOutputStream(fos);
			try {
				dos.writeInt(ls.length);
				for (long l : ls) {
					dos.writeLong(l);
				}
				byte buffer[] = new byte[512];
				int i = 0;
				while ((i = fin.read(buffer)) != -1) {
					dos.write(buffer, 0, i);
				}
			} finally {
				fin.close();
				cacheFile.delete();
				dos.flush();
				dos.close();
			}
		} else {
			cacheFile.delete();
		}
	}

	private static File getCacheFile(String url, String md5, boolean force,
			boolean isTmp) throws IOException {
		String filePath = url + md5;
		filePath = AndroidUtils.crc32Hex(filePath);
		if (isTmp) {
			filePath = filePath + ".tmp";
		}
		File cacheFile = null;
		// With force true, the file goes under the app-private directory from Context.getDir.
		// Every call here passes false, so FileHelper's base directory is used.
		if (force) {
			File fp = BaseDesktopApplication.instance.getDir(CACHE_DIR_NAME,
					Context.MODE_PRIVATE);
			cacheFile = new File(fp, filePath);
		} else {
			cacheFile = FileHelper.getFile(CACHE_DIR_NAME, filePath);
		}
		if (!cacheFile.exists()) {
			cacheFile.createNewFile();
		}
		return cacheFile;
	}
}
