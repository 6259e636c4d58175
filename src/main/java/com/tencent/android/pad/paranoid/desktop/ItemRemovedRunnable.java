/*
 * Passes its single WidgetTag to the model callbacks' bindItem when run. The callbacks are read at
 * run time, and a null value skips the call.
 */
package com.tencent.android.pad.paranoid.desktop;

class ItemRemovedRunnable implements Runnable {
  ItemRemovedRunnable(final DesktopModel.WorkspaceLoader.LoaderThread loaderThread, final WidgetTag item) {
    this.loaderThread = loaderThread;
    this.item = item;
  }

  public void run() {
    if (loaderThread.loader.model.callbacks != null) {
      loaderThread.loader.model.callbacks.bindItem(item);
    }
  }

  private final WidgetTag                              item;
final DesktopModel.WorkspaceLoader.LoaderThread loaderThread;
}
