/*
 * Tells the model's callbacks that binding is starting when run. If no callbacks are registered at
 * that moment, it does nothing.
 */
package com.tencent.android.pad.paranoid.desktop;

class ItemAddedRunnable implements Runnable {
  ItemAddedRunnable(final DesktopModel.WorkspaceLoader.LoaderThread loaderThread) {
    this.loaderThread = loaderThread;
  }

  public void run() {
    if (loaderThread.loader.model.callbacks != null) {
      loaderThread.loader.model.callbacks.startBinding();
    }
  }

final DesktopModel.WorkspaceLoader.LoaderThread loaderThread;
}
