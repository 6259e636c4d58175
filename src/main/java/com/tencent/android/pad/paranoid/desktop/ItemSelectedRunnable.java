/*
 * Binds one WidgetTag through the model's current callbacks when run, and does nothing if those
 * callbacks are null.
 */
package com.tencent.android.pad.paranoid.desktop;

class ItemSelectedRunnable implements Runnable {
  final DesktopModel.WorkspaceLoader.LoaderThread loaderThread;
  private final WidgetTag item;

  ItemSelectedRunnable(DesktopModel.WorkspaceLoader.LoaderThread loaderThread, WidgetTag app) {
    this.loaderThread = loaderThread;
    item = app;
  }

  public void run() {
    if (loaderThread.loader.model.callbacks != null) {
      loaderThread.loader.model.callbacks.bindItem(item);
    }
  }
}
