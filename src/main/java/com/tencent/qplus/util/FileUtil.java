package com.tencent.qplus.util;

import java.io.File;

/**
 * File hashes and names of stored files.
 */
public class FileUtil {

    /**
     * MD5 of the first length bytes of the file, as lower-case hex.
     */
    public static String md5(File file, long length) {
        return HashUtils.toHex(getFileHash(file, length));
    }

    /**
     * MD5 (16 bytes) of the first length bytes of the file.
     */
    public static byte[] getFileHash(File file, long length) {
        return HashUtils.hashFile(file, length);
    }

    /**
     * File name under which an image or file called name is stored.
     */
    public static String toFileName(String name) {
        return HashUtils.toCacheName(name);
    }
}
