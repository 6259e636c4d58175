/*
 * Reports the outcome of an add-stock request. The result code is read from the StockResponse the
 * request was parsed into, not from the value handed to onSuccess, and any exception thrown while
 * reporting is turned into the failure path.
 */
package com.tencent.android.pad.stock;

import android.content.Context;
import android.widget.Toast;

import com.tencent.qplus.task.AsyncOperation;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

class AddStockCallback extends ResultCallback.ProcessTask<String, Void> {
	private final StockResponse result;

	private final Context context;

	AddStockCallback(StockResponse result, Context context) {
		this.result = result;
		this.context = context;
	}

	@Override
	public void onSuccess(AsyncResult<String> res) {
		try {
			StockFacade.showAddDeleteResult(result.getResultCode(), "添加", context);
		} catch (Exception e) {
			// Any exception, such as one from a non-numeric result code, ends in the failure
			// toast.
			onFailure(new AsyncResult<Throwable>((AsyncOperation) res.getSource(), e));
		}
	}

	@Override
	public void onFailure(AsyncResult<Throwable> err) {
		Toast.makeText(context, "添加自选股失败", Toast.LENGTH_SHORT).show();
	}
}
