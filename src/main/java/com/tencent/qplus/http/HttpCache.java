/*
 * Stores HTTP response bodies as files in an app-private directory, each named by a CRC-64 of the
 * user string plus a request key. cacheStream first copies a fetch into a ".tmp" file and returns
 * a stream that reads from it. writeLongs then builds the final file as an int count, that many
 * longs and the copied body, and deletes the temporary file. openCached skips that header and
 * returns the body, readLongs returns only the header, and remove deletes the final file.
 */
package com.tencent.qplus.http;

import android.content.Context;
import android.os.Environment;

import com.tencent.qplus.log.Logger2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("unused")
public class HttpCache {

    private static final String TAG = "HttpCache";

    private final static String cacheDirName = "httpCache";

    private static final boolean enabled = true;

    /**
     * XORed into table entries while crc64Table is built. Changing it, or any step in crc64,
     * renames every cache file, so existing entries would no longer be found.
     */
    private static final long PRNG_64 = 0x95ac9329ac4bc9b5L;
    private static final long ONES_64 = 0xffffffffffffffffL;
    private static boolean crc64Initialized = false;
    private static long [] crc64Table = new long[256];

    /**
     * Drains src into the key's temporary file, truncating any old one, and closes src even when
     * copying fails. The returned stream reads that file, so the whole body is downloaded before
     * parsing starts.
     */
    public static InputStream cacheStream(InputStream src, String u, String url) throws IOException {
        InputStream in = src;
        File o = cacheFile(u, url, true, true);
        FileOutputStream out = new FileOutputStream(o, false);
        try {
            byte[] buf = new byte[512];
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        } finally {
            in.close();
            out.flush();
            out.close();
        }
        return new BufferedInputStream(new FileInputStream(o));
    }

    public static final InputStream openCached(String u, String url) throws IOException {
        File f = cacheFile(u, url, true, false);
        FileInputStream in = new FileInputStream(f);
        DataInputStream sizesInput = new DataInputStream(in);
        // Layout: an int n, then n longs of 8 bytes each, then the body. With header {-1} the body
        // starts at byte 4 + 8 = 12. An empty file, which cacheFile creates for a key never
        // written, makes readInt throw EOFException.
        int arraySize = (int) sizesInput.readInt();
        // skip the stored long values in front of the content
        sizesInput.skip(arraySize * 8);
        return sizesInput;
    }

    public static final void remove(String u, String url) throws IOException {
        File f = cacheFile(u, url, true, false);
        f.delete();
    }

    /**
     * Returns the header longs, or {-1} on any failure, including a missing or empty file. The
     * same {-1} is also the marker HttpTask writes after a failed fetch.
     */
    public static long[] readLongs(String u, String url) {
        DataInputStream in = null;
        try {
            File f = cacheFile(u, url, true, false);
            FileInputStream fin = new FileInputStream(f);
            in = new DataInputStream(fin);
            int size = in.readInt();
            long [] arr = new long[size];
            for (long i=0; i<arr.length; i++) {
                arr[(int)i] = in.readLong();
            }
            return arr;
        } catch (Exception e) {
            return new long[] {-1};
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.logException(TAG, e);
                }
            }
        }
    }

    public static void writeLongs(long [] arr, String u, String url) throws IOException {
        // cacheFile creates the temporary file when it is absent, so a length of 0 covers both a
        // missing download and an empty one; in either case no final file is written.
        File f = cacheFile(u, url, true, true);
        if (f.length() == 0) {
            f.delete();
            return;
        }
        FileInputStream in = new FileInputStream(f);
        File o = cacheFile(u, url, true, false);
        FileOutputStream out = new FileOutputStream(o);
        DataOutputStream sizesOutput = new DataOutputStream(out);
        byte[] buf = null;
        try {
            sizesOutput.writeInt(arr.length);
            for (long l : arr) {
                sizesOutput.writeLong(l);
            }
            buf = new byte[512];
            int count;
            while ((count = in.read(buf)) != -1) {
                sizesOutput.write(buf, 0, count);
            }
        } finally {
            // Runs even when writing fails, so the ".tmp" file is always closed and deleted.
            in.close();
            f.delete();
            sizesOutput.flush();
            sizesOutput.close();
        }
    }

    private static File cacheFile(String u, String url, boolean internal, boolean temp)throws IOException {
        // The name is Long.toString(crc, 16), which is signed, so a crc with the top bit set gives
        // a name starting with '-'. A null u is concatenated as "null".
        u += url;
        u = Long.toString(crc64(u), 16);
        if (temp)
            u += ".tmp";
        if (internal) {
            File root = HostMapping.appContext.getDir(cacheDirName, Context.MODE_PRIVATE);
            File file = new File(root, u);
            // Missing internal files are created empty, which is why readers see EOFException
            // rather than FileNotFoundException for a key that was never cached.
            if (!file.exists()) {
                file.createNewFile();
            }

            return file;
        } else {
            // This branch throws IOException when external storage is not mounted and, unlike the
            // internal branch, does not create the file.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  {
                throw new IOException("sd card not installed");
            } else {

                File root = new File(android.os.Environment.getExternalStorageDirectory(),
                      "/android/data/" + HostMapping.appContext.getPackageName() + "/");
                root.mkdirs();
                return ensureSubDir(root, cacheDirName, u);
            }
        }
        
    }

    private static File ensureSubDir(File root, String subDir, String filename) {
        File parent = subDir != null ? new File(root, subDir) : root;
        if (subDir != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new File(parent, filename);
    }

    public static final long crc64(String string) {

        // Null and empty strings both hash to 0, giving the cache name "0".
        if (string == null || string.length() == 0) {
            return 0;
        }

        if (! crc64Initialized) {
            for (int i1 = 0; i1 < 256; i1++) {
                long crc = i1;
                for (int i2 = 0; i2 < 8; i2++) {
                    boolean b = (crc & 1) != 0;
                    crc >>= 1;
                    if (b) crc = (crc) ^ PRNG_64;
                }
                crc64Table[i1] = crc;
            }
            crc64Initialized= true;
        }

        long crc = ONES_64;
        for (int i=0,j=string.length(); i<j; i++) {
            // Starts from all ones and applies no final inversion. Only the low 8 bits of each
            // char reach the index, so a character above 0xFF contributes just its low byte.
            crc = (crc >> 8) ^ crc64Table[(((int) crc) ^ string.charAt(i)) & 0xff];
        }
        return crc;
    }
}
