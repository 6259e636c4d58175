/*
 * Relays upload progress received through the IImageUploadProcessListener binder interface to the
 * owning CameraActivity's updateProgress, passing the value unchanged.
 */
package com.tencent.android.pad.im.ui;

import android.os.RemoteException;

import com.tencent.qplus.data.IImageUploadProcessListener;

class CameraUploadListener extends IImageUploadProcessListener.Stub {
  final CameraActivity activity;

  CameraUploadListener(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onUploadProcess(int progress) throws RemoteException {
    activity.updateProgress(progress);
  }
}
