/*
 * Asks the VM for a garbage collection when run, and holds the loader thread it was created with.
 */
package com.tencent.android.pad.paranoid.desktop;

class GcRunnable implements Runnable {
  GcRunnable(final DesktopModel.WorkspaceLoader.LoaderThread loaderThread) {
    this.loaderThread = loaderThread;
  }

  public void run() {
    System.gc();
  }

final DesktopModel.WorkspaceLoader.LoaderThread loaderThread;
}
