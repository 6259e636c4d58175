/*
 * Last step of a delete: when the widget's stock list has been reloaded, it walks back through the
 * sync task, confirm listener and delete listener to the manage activity and reloads its stock
 * groups.
 */
package com.tencent.android.pad.stock;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.ArrayList;

class WidgetManageRefreshCallback extends ResultCallback.ProcessTask<ArrayList<StockInfo>, Void> {

    final WidgetSyncTask syncTask;

    WidgetManageRefreshCallback(WidgetSyncTask triggerTask) {
        super();
        syncTask = triggerTask;
    }

    @Override
    public void process(AsyncResult<ArrayList<StockInfo>> result) {
        syncTask.confirmListener.deleteClick.manageActivity.loadStockGroups();
    }
}
