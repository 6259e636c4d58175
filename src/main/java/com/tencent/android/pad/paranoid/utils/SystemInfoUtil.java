package com.tencent.android.pad.paranoid.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts read from /proc for the usage reports.
 */
public final class SystemInfoUtil {

	private SystemInfoUtil() {
	}

	/**
	 * The "MemTotal" of /proc/meminfo in MB, or 0 when it cannot be read.
	 */
	public static long getTotalMemoryMb() {
		String value = readField("/proc/meminfo", "MemTotal");
		if (value == null) {
			return 0;
		}
		// for example "1937564 kB"
		String digits = value.split("\\s+")[0];
		try {
			return Long.parseLong(digits) / 1024;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The processor's name from /proc/cpuinfo ("Hardware", "model name" or "Processor"), or ""
	 * when none is there.
	 */
	public static String getCpuModel() {
		String[] keys = { "Hardware", "model name", "Processor" };
		for (String key : keys) {
			String value = readField("/proc/cpuinfo", key);
			if (value != null && value.length() > 0) {
				return value;
			}
		}
		return "";
	}

	/**
	 * The value after "key:" on the first line that starts with key, trimmed.
	 */
	private static String readField(String path, String key) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
					return line.substring(colon + 1).trim();
				}
			}
		} catch (IOException e) {
			// not readable here
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// already read
				}
			}
		}
		return null;
	}
}
