/*
 * Callback for a stranger-search page load. When results arrive, it selects row 24, refreshes the
 * adapter and clears its requesting flag so that another page can be requested.
 */
package com.tencent.android.pad.adapter;

import android.widget.AbsListView;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;
import com.tencent.qplus.data.StrangerInfo;

import java.util.List;

/**
 * <pre>
 * 用于StrangerSearchListAdapter的加载回调
 * 加载完成后定位在固定位置
 * </pre>
 */
class PageEndScrollCallback extends ProcessTask<List<StrangerInfo>, Void> {

	private final AbsListView listView;
	
	final StrangerSearchListAdapter adapter;
	
	PageEndScrollCallback(StrangerSearchListAdapter adapter, AbsListView listView) {
		this.adapter = adapter;
		this.listView = listView;
	}
	
	@Override
	public void onResult(AsyncResult<List<StrangerInfo>> data) {
		// The selection is fixed at row 24, unlike OffsetScrollCallback, which subtracts
		// scrollPhase from it.
		listView.setSelection(24);
		adapter.notifyDataSetChanged();
		adapter.requesting = false;
	}

	@Override
	public void onFinish(AsyncResult<Void> result) {
		// Also after a failed page, so that a later scroll asks again.
		adapter.requesting = false;
	}
}
