package com.tencent.android.pad.paranoid.utils;

import android.content.Context;

import com.tencent.android.pad.iphone5.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Finds names by the pinyin the user types: "zs", "zhangs" or "zhangsan" all find "张三", and
 * "bj" finds "北京" inside "北京市".
 * <p>
 * The readings come from the raw resource pinyin, UTF-8 text with one character a line: the
 * character, then its readings without tones separated by spaces, the usual reading first ("长
 * zhang chang"); ü is written v. It is read once, by initDataFile at start-up or by the first
 * PinyinUtil.
 */
public class PinyinUtil {

	private static final char FIRST = '\u4e00';
	private static final char LAST = '\u9fff';

	/**
	 * Readings by character - FIRST; null for a character without one.
	 */
	private static String[][] table;

	private String[][] readings;

	/**
	 * Reads the pinyin table if it is not read yet. When it cannot be read, the next call tries
	 * again.
	 */
	public static synchronized void initDataFile(Context context) {
		if (table != null) {
			return;
		}
		String[][] t = new String[LAST - FIRST + 1][];
		// characters with the same readings share one array
		HashMap<String, String[]> shared = new HashMap<String, String[]>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.pinyin),
					"UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() < 3 || line.charAt(1) != ' ') {
					continue;
				}
				char c = line.charAt(0);
				if (c < FIRST || c > LAST) {
					continue;
				}
				String list = line.substring(2);
				String[] r = shared.get(list);
				if (r == null) {
					r = list.split(" ");
					shared.put(list, r);
				}
				t[c - FIRST] = r;
			}
			table = t;
		} catch (IOException e) {
			// table stays null
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// already read
				}
			}
		}
	}

	public PinyinUtil(Context context) {
		initDataFile(context);
		readings = table;
	}

	/**
	 * The index of the first character of name from which key matches, or -1 when it matches
	 * nowhere. Each character of name is matched by itself or by any beginning of one of its
	 * readings (its initial, "zh", or the whole syllable); other characters only by themselves.
	 * Integer.MAX_VALUE means no answer: the table could not be read, or this PinyinUtil is
	 * closed.
	 * <p>
	 * For example key "zsan" in "老张三" gives 1, "bjs" in "北京市" gives 0.
	 */
	public int indexOfPinyin(CharSequence key, String name) {
		if (readings == null) {
			return Integer.MAX_VALUE;
		}
		String k = key.toString().toLowerCase();
		if (k.length() == 0) {
			return 0;
		}
		for (int i = 0; i < name.length(); i++) {
			if (matches(k, 0, name, i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same as indexOfPinyin.
	 */
	public int pinyinIndexOf(CharSequence key, String name) {
		return indexOfPinyin(key, name);
	}

	/**
	 * Lets go of the table; later look-ups answer Integer.MAX_VALUE.
	 */
	public void close() {
		readings = null;
	}

	/**
	 * Whether key from k on is matched by the characters of name from n on, one after the other.
	 */
	private boolean matches(String key, int k, String name, int n) {
		if (k == key.length()) {
			return true;
		}
		if (n == name.length()) {
			return false;
		}
		char c = name.charAt(n);
		if (c == key.charAt(k) && matches(key, k + 1, name, n + 1)) {
			return true;
		}
		if (c < FIRST || c > LAST || readings[c - FIRST] == null) {
			return false;
		}
		for (String r : readings[c - FIRST]) {
			int max = Math.min(r.length(), key.length() - k);
			for (int len = 1; len <= max && key.charAt(k + len - 1) == r.charAt(len - 1); len++) {
				if (matches(key, k + len, name, n + 1)) {
					return true;
				}
			}
		}
		return false;
	}
}
