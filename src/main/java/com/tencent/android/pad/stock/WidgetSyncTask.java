/*
 * Runs when a delete reply arrives. It empties the widget's shared stock list and reloads the
 * user's stocks into it. WidgetManageRefreshCallback then refreshes the manage screen.
 */
package com.tencent.android.pad.stock;

import com.tencent.android.pad.appselector.StockWidget;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

class WidgetSyncTask extends ResultCallback.ProcessTask<String, Void> {

    final DeleteConfirmListener confirmListener;

    WidgetSyncTask(DeleteConfirmListener d) {
        super();
        confirmListener = d;
    }

    @Override
    public void process(AsyncResult<String> result) {
    	StockWidget.stockData.clear();
        StockRequests.loadMyStocks(confirmListener.deleteClick.manageActivity.userInfo,
                new WidgetManageRefreshCallback(this),StockWidget.stockData);
    }
}
