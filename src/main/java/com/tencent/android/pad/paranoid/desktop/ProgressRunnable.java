/*
 * Binds a slice of the loader's item list. run passes the bounds startIndex and startIndex + count
 * to the callbacks captured at construction, so start 20 with count 10 calls bindItems(items, 20,
 * 30). Null callbacks make run a no-op.
 */
package com.tencent.android.pad.paranoid.desktop;

class ProgressRunnable implements Runnable {
  ProgressRunnable(final DesktopModel.WorkspaceLoader.LoaderThread loaderThread, final DesktopModel.DesktopCallbacks cb, final int start, final int count) {
    this.loaderThread = loaderThread;
    this.callbacks = cb;
    startIndex = start;
    this.count = count;
  }

  public void run() {
    if (callbacks != null) {
      callbacks.bindItems(loaderThread.loader.items, startIndex, startIndex + count);
    }
  }

  private final int            startIndex;
  private final int            count;
final DesktopModel.WorkspaceLoader.LoaderThread loaderThread;
  private final DesktopModel.DesktopCallbacks callbacks;
}
