package com.tencent.qplus.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Static access to a Handler on the main Looper.
 */
public class MainHandler {
    private static Handler handler;

    /**
     * Creates the handler. Called once from Application.onCreate; post and postDelayed also create
     * it on first use.
     */
    public static synchronized void prepare() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private static Handler getHandler() {
        if (handler == null) {
            prepare();
        }
        return handler;
    }

    public static boolean post(Runnable r) {
        return getHandler().post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return getHandler().postDelayed(r, delayMillis);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
