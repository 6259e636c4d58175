/*
 * Passes each chat upload progress value straight to an image upload listener, ignoring any
 * RemoteException that call throws.
 */
package com.tencent.qplus.service;

import android.os.RemoteException;

import com.tencent.qplus.data.IImageUploadProcessListener;

class UploadProgressForwarder implements ChatFacade.ProgressListener {
	private final IImageUploadProcessListener listener;

	UploadProgressForwarder(IImageUploadProcessListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(int process) {
		try {
			listener.onUploadProcess(process);
		} 
		catch (RemoteException e) {}
	}
}
