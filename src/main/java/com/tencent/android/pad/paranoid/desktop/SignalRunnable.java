/*
 * Marks the loader thread finished and wakes one thread waiting on its monitor. The flag is set
 * inside the same lock, so a waiter that checks finished before waiting does not miss the signal.
 */
package com.tencent.android.pad.paranoid.desktop;

class SignalRunnable implements Runnable {
  SignalRunnable(final DesktopModel.WorkspaceLoader.LoaderThread loaderThread) {
    this.loaderThread = loaderThread;
  }

  public void run() {
    synchronized (loaderThread) {
      loaderThread.finished = true;
      loaderThread.notify();
    }
  }

final DesktopModel.WorkspaceLoader.LoaderThread loaderThread;
}
