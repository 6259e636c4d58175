package com.tencent.qplus.task;

import android.content.Context;

/**
 * An AsyncTask2 that also records how far its work has come, in percent.
 */
public class BackgroundTask<Result, Progress> extends AsyncTask2<Result, Progress> {
    private volatile int progress;

    public BackgroundTask() {
    }

    public BackgroundTask(Context context) {
        super(context);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
