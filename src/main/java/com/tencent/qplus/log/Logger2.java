package com.tencent.qplus.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Static logger on top of android.util.Log. When the system property "com.tencent.qplus.debug" is
 * "true" at init(Context), every line is also queued for a log file named after the property
 * "com.tencent.qplus.logfile" in the app's files dir, which Writer's thread appends to.
 */
public class Logger2 {
    private static final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
    private static volatile File logFile;

    public static void init(Context context) {
        if ("true".equals(System.getProperty("com.tencent.qplus.debug"))) {
            String name = System.getProperty("com.tencent.qplus.logfile", "");
            logFile = new File(context.getFilesDir(), (name.length() == 0 ? "main" : name) + ".log");
        }
    }

    /**
     * The thread that appends queued lines to the log file.
     */
    public static class Writer implements Runnable {
        private static Thread thread;

        public static synchronized void start() {
            if (thread == null) {
                thread = new Thread(new Writer(), "Logger2.Writer");
                thread.setDaemon(true);
                thread.start();
            }
        }

        @Override
        public void run() {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
            while (true) {
                String line;
                try {
                    line = lines.take();
                } catch (InterruptedException e) {
                    return;
                }
                File file = logFile;
                if (file == null) {
                    continue;
                }
                java.io.Writer out = null;
                try {
                    out = new FileWriter(file, true);
                    out.write(format.format(new Date()));
                    out.write(' ');
                    out.write(line);
                    out.write('\n');
                    String next;
                    while ((next = lines.poll()) != null) {
                        out.write(format.format(new Date()));
                        out.write(' ');
                        out.write(next);
                        out.write('\n');
                    }
                } catch (IOException e) {
                    Log.w("Logger2", "cannot write " + file, e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        }
    }

    private static void toFile(String level, String tag, String msg, Throwable tr) {
        if (logFile == null) {
            return;
        }
        String line = level + "/" + tag + ": " + msg;
        if (tr != null) {
            line = line + "\n" + Log.getStackTraceString(tr);
        }
        lines.offer(line);
    }

    private static String text(Throwable tr) {
        return String.valueOf(tr);
    }

    // ---- verbose ----

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        toFile("V", tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    // ---- debug ----

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        toFile("D", tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
        toFile("D", tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    // ---- info ----

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        toFile("I", tag, msg, null);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    // ---- warn ----

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        toFile("W", tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
        toFile("W", tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        w(tag, text(tr), tr);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void log(String tag, Throwable tr) {
        w(tag, tr);
    }

    // ---- error ----

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        toFile("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        toFile("E", tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        e(tag, text(tr), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void error(String tag, Throwable tr) {
        e(tag, tr);
    }

    public static void exception(String tag, Throwable tr) {
        e(tag, tr);
    }

    public static void logException(String tag, Throwable tr) {
        e(tag, tr);
    }

    public static void logThrowable(String tag, Throwable tr) {
        e(tag, tr);
    }
}
