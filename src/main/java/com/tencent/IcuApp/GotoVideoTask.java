/*
 * Runnable that opens the video screen through the delegate only when the stored state equals the
 * ordinal of SESSION_EVENT_SUCCEED, passing the intent and the uin as a decimal string.
 */
package com.tencent.IcuApp;

import android.content.Intent;

import com.tencent.qplus.log.Logger2;

class GotoVideoTask implements Runnable {
  private final int state;
  private final Intent intent;
  private final long uin;
  final ICUDelegateImpl delegate;

  GotoVideoTask(ICUDelegateImpl paramICUDelegateImpl, int state, Intent intent, long uin) {
    this.delegate = paramICUDelegateImpl;

    this.state = state;
    this.intent = intent;
    this.uin = uin;
  }

  @Override
  public void run() {
    if (this.state == ICUMgrImpl.SessionEvent.SESSION_EVENT_SUCCEED.ordinal()) {
      Logger2.d("IcuApp", "onRunState, gotoVideoActivity ");
      delegate.gotoVideoActivity(this.intent, "" + this.uin);
    }
  }
}
