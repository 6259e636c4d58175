/*
 * Handles a delete-stock request: it shows the result held in the parsed StockResponse and then
 * forwards the raw result to the wrapped callback. Errors and failures only show a toast, so the
 * wrapped callback hears only of success.
 */
package com.tencent.android.pad.stock;

import android.widget.Toast;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

class DeleteStockCallback extends ResultCallback.ProcessTask<String, Void> {
	private final StockResponse result;

	private final ResultCallback callback;

	DeleteStockCallback(StockResponse result, ResultCallback callback) {
		this.result = result;
		this.callback = callback;
	}

	@Override
	public void onSuccess(AsyncResult<String> res) {
		try {
			// A null context means a successful delete shows its toast but finishes no activity.
			StockFacade.showAddDeleteResult(result.getResultCode(), "删除", null);
			callback.onSuccess(res);
		} catch (Exception e) {
			Toast.makeText(BaseDesktopApplication.instance, "删除自选股失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(AsyncResult<Throwable> err) {
		Toast.makeText(BaseDesktopApplication.instance, "删除自选股失败", Toast.LENGTH_SHORT).show();
	}
}
