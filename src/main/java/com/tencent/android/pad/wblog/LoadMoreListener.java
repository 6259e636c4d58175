package com.tencent.android.pad.wblog;

import android.widget.Toast;

import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

/**
 * Newer or older home posts merged into the list; a failure keeps the list and says so.
 */
class LoadMoreListener extends ResultCallback.ProcessTask<HomeMessageList, Void> {

    final WblogViewController controller;

    LoadMoreListener(WblogViewController controller) {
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
        if (controller.listView == null) {
            controller.widget.showLoadError();
        } else {
            Toast.makeText(controller.widget, "获取微博失败", Toast.LENGTH_SHORT).show();
        }
    }
}
