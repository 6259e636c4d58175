/*
 * Result callback for loading the stranger list after a search by uin. Both outcomes dismiss the
 * activity's progress dialog. Success then tells dialogManager that its data changed, while
 * failure marks the data as invalidated.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.StrangerInfo;

import java.util.List;

class StrangerListLoadCallback extends ResultCallback.ProcessTask<List<StrangerInfo>, Void>{

	final SearchByUinClickListener listener;
	
	StrangerListLoadCallback(SearchByUinClickListener listener){
		this.listener = listener;
	}
	@Override
	public void onSuccess(final AsyncResult<List<StrangerInfo>> result) {
		listener.activity.progressDialog.dismiss();
		listener.activity.dialogManager.notifyDataSetChanged();
	}

	@Override
	public void onFailure(final AsyncResult<Throwable> error) {
		listener.activity.progressDialog.dismiss();
		listener.activity.dialogManager.notifyDataSetInvalidated();
	}

}
