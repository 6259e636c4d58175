/*
 * Chains the stock-list request into a quote request. The list has already been parsed into
 * stockGroups, so the value delivered to onSuccess is ignored. Success refreshes quotes for the
 * listed stocks, and failure still fetches the four fixed index codes; both report to the same
 * callback.
 */
package com.tencent.android.pad.stock;

import android.util.Pair;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.UserInfo;

import java.util.ArrayList;

class FetchStockCallback extends ResultCallback.ProcessTask<ArrayList<Pair<String, String>>, Void> {
	private final UserInfo userInfo;

	private final ResultCallback callback;

	private final StockListParser stockGroups;

	FetchStockCallback(UserInfo userInfo, ResultCallback callback, StockListParser stockGroups) {
		this.userInfo = userInfo;
		this.callback = callback;
		this.stockGroups = stockGroups;
	}

	@Override
	public void onSuccess(AsyncResult<ArrayList<Pair<String, String>>> res) {
		StockFacade.refreshQuotes(userInfo, callback, stockGroups);
	}

	@Override
	public void onFailure(AsyncResult<Throwable> err) {
		StockFacade.fetchIndexQuotes(userInfo, callback, stockGroups);
	}
}
