/*
 * Runs when a stock list load finishes; it ignores the returned list and has the manage activity
 * reload its stock groups.
 */
package com.tencent.android.pad.stock;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.ArrayList;

class ManageLoadCallback extends ResultCallback.ProcessTask<ArrayList<StockInfo>, Void> {

    final StockManageActivity manageActivity;

    ManageLoadCallback(StockManageActivity a) {
        super();
        manageActivity = a;
    }

    @Override
    public void process(AsyncResult<ArrayList<StockInfo>> result) {
        manageActivity.loadStockGroups();
    }
}
