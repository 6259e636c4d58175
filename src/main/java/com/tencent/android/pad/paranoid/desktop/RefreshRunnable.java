/*
 * Tells the model's current callbacks that item binding has finished. If no callbacks are
 * registered, the call is skipped.
 */
package com.tencent.android.pad.paranoid.desktop;

class RefreshRunnable implements Runnable {
  RefreshRunnable(final DesktopModel.WorkspaceLoader.LoaderThread loaderThread) {
    this.loaderThread = loaderThread;
  }

  public void run() {
    if (loaderThread.loader.model.callbacks != null) {
      loaderThread.loader.model.callbacks.finishBindingItems();
    }
  }

final DesktopModel.WorkspaceLoader.LoaderThread loaderThread;
}
