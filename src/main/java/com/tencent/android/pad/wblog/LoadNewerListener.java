package com.tencent.android.pad.wblog;

import java.util.LinkedList;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

/**
 * The public timeline (logged out).
 */
class LoadNewerListener extends ResultCallback.ProcessTask<LinkedList<WblogMessage>, Void> {

    final WblogViewController controller;

    LoadNewerListener(WblogViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(AsyncResult<LinkedList<WblogMessage>> result) {
        controller.showPublicList();
    }

    @Override
    public void onFailure(AsyncResult<Throwable> error) {
        controller.widget.showLoadError();
    }
}
