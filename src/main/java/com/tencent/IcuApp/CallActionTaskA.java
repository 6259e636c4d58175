package com.tencent.IcuApp;

import android.content.Context;
import android.view.View;

import com.tencent.qplus.task.AsyncTask2;

/**
 * Runs pauseSending (audio off) off the UI thread. The view is re-enabled only on success.
 */
class CallActionTaskA extends AsyncTask2<Void, Void> {
	final ICUActivity activity;

	private final View view;

	CallActionTaskA(ICUActivity act, Context context, View view) {
		super(context);
		activity = act;
		this.view = view;
	}

	@Override
	protected Void doInBackground() throws Exception {
		activity.videoController.pauseSending();
		return null;
	}

	@Override
	protected void onSuccess(Void result) {
		view.setEnabled(true);
		super.onSuccess(result);
	}
}
