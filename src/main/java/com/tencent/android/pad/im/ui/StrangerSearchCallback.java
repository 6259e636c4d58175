/*
 * Result callback for a search by nickname. Success notifies dialogManager that its data changed
 * and closes the progress dialog. Failure closes the dialog, invalidates the data, and shows a
 * toast saying the nickname does not exist.
 */
package com.tencent.android.pad.im.ui;

import android.widget.Toast;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.StrangerInfo;

import java.util.List;

class StrangerSearchCallback extends ResultCallback.ProcessTask<List<StrangerInfo>, Void>{

	final SearchByNickClickListener listener;

	StrangerSearchCallback(SearchByNickClickListener listener){
		this.listener = listener;
	}

	@Override
	public void onSuccess(final AsyncResult<List<StrangerInfo>> result) {
		// On success the data is refreshed before the dialog is dismissed, the reverse of the
		// order used on failure.
		listener.activity.dialogManager.notifyDataSetChanged();
		listener.activity.progressDialog.dismiss();
	}

	@Override
	public void onFailure(final AsyncResult<Throwable> error) {
		listener.activity.progressDialog.dismiss();
		listener.activity.dialogManager.notifyDataSetInvalidated();
		Toast.makeText(listener.activity, "您输入的昵称不存在", Toast.LENGTH_SHORT).show();
	}
}
