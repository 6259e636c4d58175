/*
 * Chooses the base directory for all cached files once per process and builds File objects beneath
 * it. The choice runs in the static initializer, so BaseDesktopApplication.instance must already
 * be set when this class is first used.
 */
package com.tencent.android.pad.paranoid.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger2;

import java.io.File;

public class FileHelper {
	private static File baseDir;
	public String prefix = "";
	static {
		init();
	}

	// Uses external storage when it has more than 10 MB free, else the internal files dir.
	private static void init() {
		Context ctx = BaseDesktopApplication.instance;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			int fileSize = new StatFs(Environment.getExternalStorageDirectory()
					.getPath()).getBlockSize();
			long freeFileNum = new StatFs(Environment
					.getExternalStorageDirectory().getPath())
					.getAvailableBlocks();
			// Example: 4096-byte blocks with 3,000 available give 12,288,000 bytes, which is above
			// the 10,485,760 threshold, so external storage is used.
			long freeMemory = freeFileNum * fileSize;
			if (freeMemory > 1024 * 1024 * 10) {
				baseDir = new File(Environment.getExternalStorageDirectory(),
						"/android/data/" + ctx.getPackageName() + "/");
				baseDir.mkdirs();
				Logger2.d("FileHelper", baseDir.getAbsolutePath());
				return;
			}
		}
		baseDir = ctx.getFilesDir();
		Logger2.d("FileHelper", baseDir.getAbsolutePath());
	}

	public static File getFile(String dirName, String fileName) {
		File fileDir = baseDir;
		// Only the folder is created here; creating the file itself is left to the caller.
		if (dirName != null) {
			fileDir = new File(fileDir, dirName);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
		}
		return new File(fileDir, fileName);
	}

	public static File getFileInRoot(String fileName) {
		return getFile(null, fileName);
	}
}
