package com.tencent.android.pad.stock;

import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;

import java.util.ArrayList;

/**
 * The stock widget's loads. Each goes through StockFacade and, once the quotes are parsed, copies
 * the parser's lists into its snapshots (which the widget and its adapter show) before the
 * widget's callback runs.
 */
public class StockRequests {

	/**
	 * The user's list, then its quotes.
	 */
	public static void loadMyStocks(UserInfo userInfo, ProcessTask<ArrayList<StockInfo>, Void> callback,
			StockListParser stockList) {
		StockFacade.fetchStockList(userInfo, new SnapshotCallback(callback, stockList), stockList);
	}

	/**
	 * Index quotes only (logged out).
	 */
	public static void loadDefaultStocks(UserInfo userInfo, ProcessTask<ArrayList<StockInfo>, Void> callback,
			StockListParser stockList) {
		StockFacade.fetchIndexQuotes(userInfo, new SnapshotCallback(callback, stockList), stockList);
	}

	/**
	 * New quotes for the pairs already held.
	 */
	public static void reload(UserInfo userInfo, ProcessTask<ArrayList<StockInfo>, Void> callback,
			StockListParser stockList) {
		StockFacade.refreshQuotes(userInfo, new SnapshotCallback(callback, stockList), stockList);
	}

	public static void autoRefresh(UserInfo userInfo, ProcessTask<ArrayList<StockInfo>, Void> callback,
			StockListParser stockList) {
		StockFacade.refreshQuotes(userInfo, new SnapshotCallback(callback, stockList), stockList);
	}

	private static class SnapshotCallback extends ProcessTask<ArrayList<StockInfo>, Void> {

		private final ProcessTask<ArrayList<StockInfo>, Void> callback;

		private final StockListParser stockList;

		SnapshotCallback(ProcessTask<ArrayList<StockInfo>, Void> callback, StockListParser stockList) {
			this.callback = callback;
			this.stockList = stockList;
		}

		@Override
		public void onSuccess(AsyncResult<ArrayList<StockInfo>> result) {
			stockList.takeSnapshot();
			callback.onSuccess(result);
		}

		@Override
		public void onError(AsyncResult<Throwable> error) {
			callback.onError(error);
		}
	}
}
