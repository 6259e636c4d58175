package com.tencent.android.pad.wblog;

import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

/**
 * First page of the home timeline: the list, the empty home, the registration prompt or the load
 * error.
 */
class RefreshFirstPageListener extends ResultCallback.ProcessTask<HomeMessageList, Void> {

    final WblogViewController controller;

    RefreshFirstPageListener(WblogViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(AsyncResult<HomeMessageList> result) {
        if (!WblogWidget.wblogRegistry.isRegistered()) {
            controller.widget.showUnregistered();
        } else if (WblogWidget.wblogRegistry.isEmpty()) {
            controller.widget.showEmptyHome();
        } else {
            controller.showHomeList();
        }
    }

    @Override
    public void onFailure(AsyncResult<Throwable> error) {
        controller.widget.showLoadError();
    }
}
