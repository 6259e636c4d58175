package com.tencent.android.pad.appselector;

import com.tencent.qplus.task.MainHandler;

// Refreshes the stocks and reschedules itself while a refresh delay is set
class StockRefreshTask implements Runnable {
	final StockWidget stockWidget;

	StockRefreshTask(StockWidget stockWidget) {
		this.stockWidget = stockWidget;
	}

	@Override
	public void run() {
		// delay is reread on each run; once it is -1 this refresh is the last.
		stockWidget.refreshStocks();
		if (stockWidget.delay != -1) {
			MainHandler.postDelayed(this, stockWidget.delay);
		}
	}
}
