/*
 * Issues integer keys for strings held in a static map, so a string can be passed by key and read
 * back later with lookup. Keys start at 1000 and rise by one on each register. An entry stays
 * until unregister is called with its key.
 */
package com.tencent.android.pad.filetransfer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 简单的注册表，使用key标识传递对象。
 */
public class StringRegistry {
    private static Map<Integer, String> stringsById = new HashMap<Integer, String>();
    private static AtomicInteger nextKey = new AtomicInteger(1000);

    public static Integer register(String s) {
        Integer id = nextKey.getAndIncrement();
        stringsById.put(id, s);
        return id;
    }

    public static String lookup(Integer id) {
        return stringsById.get(id);
    }

    public static void unregister(Integer id) {
        stringsById.remove(id);

    }

}
