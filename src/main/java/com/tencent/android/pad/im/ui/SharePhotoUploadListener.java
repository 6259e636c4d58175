/*
 * Receives upload progress through the IImageUploadProcessListener binder interface and writes it
 * to the owning SharePhotoActivity's progress dialog. It does nothing while that dialog is null.
 */
package com.tencent.android.pad.im.ui;

import android.os.RemoteException;

import com.tencent.qplus.data.IImageUploadProcessListener;

class SharePhotoUploadListener extends IImageUploadProcessListener.Stub {
	final SharePhotoActivity activity;

	SharePhotoUploadListener(SharePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadProcess(int progress) throws RemoteException {
		if (activity.progressDialog != null) {
			int old = activity.progressDialog.getProgress();
			if (progress > old) {
			}
			activity.progressDialog.setProgress(progress);
		}
	}
}
