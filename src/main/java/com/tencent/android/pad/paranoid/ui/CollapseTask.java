/*
 * Runnable that calls collapse on the held ExplandButtonGroup each time it runs.
 */
package com.tencent.android.pad.paranoid.ui;

class CollapseTask
  implements Runnable
{
  final ExplandButtonGroup group;

  CollapseTask(ExplandButtonGroup group)
  {
    this.group = group;
  }

  public void run()
  {
    this.group.collapse();
  }
}
