/*
 * Runnable that advances the expand animator, then invalidates the drawable so it redraws, then
 * marks the state ready.
 */
package com.tencent.android.pad.paranoid.ui;

class RedrawTask
  implements Runnable
{
  final ExpandDrawable.ExpandState holder;

  RedrawTask(ExpandDrawable.ExpandState holder)
  {
    this.holder = holder;
  }

  public void run()
  {
    this.holder.animator.update();
    this.holder.drawable.invalidateSelf();
    this.holder.expandReady = true;
  }
}
