/*
 * Stores Serializable objects on disk together with a version number, and reads them back only if
 * they pass age and version checks. Both calls refuse to run on the UI thread. The files sit in
 * the DataCache folder under FileHelper's base directory.
 */
package com.tencent.android.pad.paranoid.cache;

import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DataCache {
	/**
	 * 604,800,000 ms, which still fits in an int before it is widened to long.
	 */
	public static final long DEFAULT_EXPIRY_MS = 7 * 24 * 60 * 60 * 1000;

	private static final String CACHE_DIR = "DataCache";

	/**
	 * No serialVersionUID is declared, so changing this class makes old files fail to deserialize,
	 * and loadData then deletes them.
	 */
	private static class CacheEntry implements Serializable {
		private int version;
		private Serializable data;

		public CacheEntry(int version, Serializable data) {
			this.version = version;
			this.data = data;
		}
	}

	public static void saveData(String dirName, String fileName,
			Serializable data, int version) throws IOException {
		if (MainHandler.isMainThread()) {
			throw new IllegalStateException("can't call in ui thread");
		}
		// dirName is joined into the file name rather than used as a folder: ("a", "b") and ("ab",
		// "") name the same file.
		File file = FileHelper.getFile(CACHE_DIR, dirName + fileName + ".data");
		if (!file.exists()) {
			file.createNewFile();
		}
		ObjectOutputStream dos = new ObjectOutputStream(new FileOutputStream(
				file));
		try {
			dos.writeObject(new CacheEntry(version, data));
		} finally {
			dos.close();
		}
	}

	// Returns null when the entry is missing, expired, older than version or unreadable.
	public static Object loadData(String dirName, String fileName, int version,
			long expiryMs) throws IOException {
		if (MainHandler.isMainThread()) {
			throw new IllegalStateException("can't call in ui thread");
		}
		File file = FileHelper
				.getFile(CACHE_DIR, dirName + fileName + ".data");
		if (!file.exists()) {
			return null;
		}
		long lastModified = file.lastModified();
		long now = System.currentTimeMillis();
		// Age comes from the file's modification time; with the default expiry, a file written
		// eight days ago is deleted.
		if (now - lastModified > expiryMs) {
			file.delete();
			return null;
		}
		ObjectInputStream dis = new ObjectInputStream(new FileInputStream(file));
		try {
			CacheEntry cacheEntry = (CacheEntry) dis.readObject();
			// A stored version of 3 is dropped when 4 is requested, but returned when 2 or 3 is
			// requested.
			if (version > cacheEntry.version) {
				file.delete();
				return null;
			}
			return cacheEntry.data;
		} catch (Exception e) {
			file.delete();
			return null;
		} finally {
			dis.close();
		}
	}

	public static Object loadDataDefaultExpiry(String dirName, String fileName,
			int version) throws IOException {
		return loadData(dirName, fileName, version, DEFAULT_EXPIRY_MS);
	}
}
