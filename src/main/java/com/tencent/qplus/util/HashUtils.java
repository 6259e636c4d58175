package com.tencent.qplus.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

/**
 * MD5 hashes of files and strings, hex text, cache file names and device facts.
 */
public class HashUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 (16 bytes) of the first maxLength bytes of the file (the whole file when it is shorter).
     * An unreadable file throws an IllegalArgumentException.
     */
    public static byte[] hashFile(File file, long maxLength) {
        MessageDigest md5 = newMd5();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            long left = maxLength;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                md5.update(buffer, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot hash " + file, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
        return md5.digest();
    }

    /**
     * MD5 of the string's UTF-8 bytes.
     */
    public static byte[] hashString(String text) {
        try {
            return newMd5().digest(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex text, two digits a byte.
     */
    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Name of the cache file for a name or url: the CRC32 of its UTF-8 bytes in hex.
     */
    public static String toCacheName(String name) {
        CRC32 crc = new CRC32();
        try {
            crc.update(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return Long.toHexString(crc.getValue());
    }

    /**
     * Bytes free for this app on the external storage (0 when there is none).
     */
    public static long getAvailableSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * The device's Android id, or null when it has none.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
