/*
 * Has an empty run method and only stores the loader thread passed to its constructor.
 */
package com.tencent.android.pad.paranoid.desktop;

class NoOpTaskRunnable implements Runnable {
  NoOpTaskRunnable(final DesktopModel.WorkspaceLoader.LoaderThread loaderThread) {
    this.loaderThread = loaderThread;
  }

  public void run() {
  }

final DesktopModel.WorkspaceLoader.LoaderThread loaderThread;
}
