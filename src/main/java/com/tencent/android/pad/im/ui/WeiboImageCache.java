/*
 * Builds drawables for weibo images that are backed by disk cache files. Head images are cached in
 * memory per URL and given rounded corners. Content images are created anew on each call. Disk
 * files are named by the CRC32 of the request URL and stored in one of two directories. A single
 * lazily created instance holds the memory map, the application context and the default head
 * drawable.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.HeadDrawable;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WeiboImageCache {

    private final static String WBLOG_DIR = "Wblog";
    private final static String WBLOG_HEAD_DIR = "Wblog_head";

    /**
     * Keys are head URLs without the size suffix. Only getHeadDrawable writes to this map, so
     * every value is a HeadDrawable, which the cast there relies on.
     */
    private Map<String, Drawable> imageCache = new HashMap<String, Drawable>();

    // static image cache
    private static WeiboImageCache instance;
    /**
     * Eight values give x and y radius pairs for the four corners of RoundRectShape, so every
     * corner has a radius of 3.
     */
    float[] roundRadii = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };
    /**
     * Read when the instance is constructed, so BaseDesktopApplication.instance must be set before
     * the first getInstance call.
     */
    private Context context = BaseDesktopApplication.instance;
    private Drawable defaultDrawable = context.getResources().getDrawable(
            R.drawable.weibo_face);

    /**
     * Synchronized so that concurrent first calls create only one instance. The other methods are
     * not synchronized.
     */
    public static synchronized WeiboImageCache getInstance() {
        if (instance == null) {
            instance = new WeiboImageCache();
        }
        return instance;
    }

    // head drawable cache
    public Drawable getHeadDrawable(String url) {
        HeadDrawable imageDrawable = (HeadDrawable) imageCache.get(url);

        if (imageDrawable == null) {
            // For url "u" the request goes to "u/40" and the disk file is named by the CRC32 of
            // "u/40", while the memory key stays "u".
            String headUrl = url + "/40";
            ImageDrawable headImage = ImageDrawable.create(headUrl,
                    defaultDrawable, defaultDrawable, context);
            headImage.setCacheFile(true, FileHelper.getFile(
                    WBLOG_HEAD_DIR, AndroidUtils.crc32(headUrl) + ""));
            imageDrawable = new HeadDrawable(headImage);
            RoundRectShape rectShape = new RoundRectShape(roundRadii, null,
                    null);
            imageDrawable.setShape(rectShape);
            imageCache.put(url, imageDrawable);
        }

        return imageDrawable;
    }

    public void clear() {
        // Empties only the memory map; files already written to disk remain.
        imageCache.clear();
    }

    // image drawable cache
    public Drawable getImageDrawable(String uin, String file) {
        String url = uin + "/" + file;
        // Not cached in memory: each call builds a new drawable with its own loading and failure
        // images, and only the disk file is shared.
        ImageDrawable imageDrawable = ImageDrawable.create(
                url,
                context.getResources().getDrawable(R.drawable.url_image_loading),
                context.getResources().getDrawable(R.drawable.s0_pic_loading_fail),
                context);
        imageDrawable.setCacheFile(true, FileHelper.getFile(WBLOG_DIR,
                AndroidUtils.crc32(url) + ""));

        return imageDrawable;
    }

    // image file cache
    public File getImageFile(String uin, String file) {
        String url = uin + "/" + file;
        // Uses the same path rule as getImageDrawable, so it returns the file that drawable caches
        // to, whether or not that file exists yet.
        return FileHelper.getFile(WBLOG_DIR, AndroidUtils.crc32(url) + "");
    }
}
