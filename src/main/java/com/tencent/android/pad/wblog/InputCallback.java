/*
 * Reports the outcome of sending a post to WblogInputActivity. Success calls onSendResult(true).
 * Failure runs the base error handling, shows a long toast and then calls onSendResult(false).
 */
package com.tencent.android.pad.wblog;

import android.widget.Toast;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

class InputCallback extends ResultCallback.ProcessTask<Void, Void> {

    private final WblogInputActivity activity;

    InputCallback(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AsyncResult<Void> result) {
        activity.onSendResult(true);
    }

    @Override
    public void onError(AsyncResult<Throwable> error) {
        super.onError(error);
        // The toast text is fixed, so the user never sees the error itself.
        Toast.makeText(BaseDesktopApplication.instance, "发表微博失败", Toast.LENGTH_LONG).show();
        activity.onSendResult(false);
    }
}
