/*
 * Reports the outcome of a rebroadcast to WblogRebroadcastActivity. Success calls
 * onSendResult(true); failure shows a long toast and calls onSendResult(false).
 */
package com.tencent.android.pad.wblog;

import android.widget.Toast;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

class RebroadcastCallback extends ResultCallback.ProcessTask<Void, Void> {

    private final WblogRebroadcastActivity activity;

    RebroadcastCallback(WblogRebroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AsyncResult<Void> result) {
        activity.onSendResult(true);
    }

    @Override
    public void onError(AsyncResult<Throwable> error) {
        // Unlike InputCallback, this does not call super.onError, so the base class's error
        // handling is skipped here.
        Toast.makeText(BaseDesktopApplication.instance, "发表微博失败", Toast.LENGTH_LONG).show();
        activity.onSendResult(false);
    }
}
