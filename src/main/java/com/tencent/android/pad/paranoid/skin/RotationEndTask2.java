/*
 * Runnable that marks the given SkinActivityGroup as no longer rotating by clearing its rotating
 * flag, then logs the new value.
 */
package com.tencent.android.pad.paranoid.skin;

import com.tencent.qplus.log.Logger2;

class RotationEndTask2
  implements Runnable
{
  final SkinActivityGroup activity;

  RotationEndTask2(SkinActivityGroup activity)
  {
    this.activity = activity;
  }

  public void run() {
    this.activity.rotating = false;
    Logger2.d("rotation:", "end:" + this.activity.rotating);
  }
}
