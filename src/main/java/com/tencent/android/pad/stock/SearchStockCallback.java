package com.tencent.android.pad.stock;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.List;

/**
 * Shows the search hits parsed into the activity's StockCollectionParser.
 */
class SearchStockCallback extends ResultCallback.ProcessTask<List<SearchStockItem>, Void> {

	final SearchTextWatcher watcher;

	SearchStockCallback(SearchTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onSuccess(AsyncResult<List<SearchStockItem>> result) {
		watcher.activity.searchAdapter.setStocks(watcher.activity.searchResults.getStocks());
		watcher.activity.searchAdapter.notifyDataSetChanged();
	}
}
