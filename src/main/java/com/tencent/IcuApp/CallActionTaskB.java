package com.tencent.IcuApp;

import android.content.Context;
import android.view.View;

import com.tencent.qplus.task.AsyncTask2;

/**
 * Runs resumeVideo off the UI thread. The view is re-enabled only on success.
 */
class CallActionTaskB extends AsyncTask2<Void, Void> {
	final ICUActivity activity;

	private final View view;

	CallActionTaskB(ICUActivity act, Context context, View view) {
		super(context);
		activity = act;
		this.view = view;
	}

	@Override
	protected Void doInBackground() throws Exception {
		activity.videoController.resumeVideo();
		return null;
	}

	@Override
	protected void onSuccess(Void result) {
		view.setEnabled(true);
		super.onSuccess(result);
	}
}
