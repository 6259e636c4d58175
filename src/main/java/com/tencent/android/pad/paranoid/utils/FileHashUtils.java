package com.tencent.android.pad.paranoid.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashes as 32 lowercase hex digits: of strings (passwords), byte arrays (upload chunks) and
 * the first bytes of files (image and upload names).
 */
public final class FileHashUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private FileHashUtils() {
	}

	private static MessageDigest newMd5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}

	/**
	 * MD5 of the UTF-8 bytes of the string.
	 */
	public static String md5(String s) {
		try {
			return hashBytes(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return hashBytes(s.getBytes());
		}
	}

	/**
	 * The form a typed password is sent and stored in: its MD5, as RequestLoginActivity does.
	 */
	public static String encodePassword(String password) {
		return md5(password);
	}

	public static String hashBytes(byte[] bytes) {
		return toHex(newMd5().digest(bytes));
	}

	/**
	 * MD5 of at most the first maxLength bytes of the file. A file that cannot be read gives an
	 * IOException wrapped in a RuntimeException.
	 */
	public static String hashFile(File file, long maxLength) {
		MessageDigest md5 = newMd5();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			long left = maxLength;
			while (left > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (n < 0) {
					break;
				}
				md5.update(buffer, 0, n);
				left -= n;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// already read
				}
			}
		}
		return toHex(md5.digest());
	}

	public static String getFileHash(File file, long maxLength) {
		return hashFile(file, maxLength);
	}

	public static String getFileMd5(File file, long maxLength) {
		return hashFile(file, maxLength);
	}
}
