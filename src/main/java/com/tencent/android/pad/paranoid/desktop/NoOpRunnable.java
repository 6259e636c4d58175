/*
 * Does nothing when run. It only keeps a reference to the loader thread that created it.
 */
package com.tencent.android.pad.paranoid.desktop;

class NoOpRunnable implements Runnable {
  NoOpRunnable(final DesktopModel.WorkspaceLoader.LoaderThread loaderThread) {
    this.loaderThread = loaderThread;
  }

  public void run() {
  }

final DesktopModel.WorkspaceLoader.LoaderThread loaderThread;
}
