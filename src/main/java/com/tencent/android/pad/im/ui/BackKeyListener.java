/*
 * Key listener that uses the back key to return a view flipper to its first panel before normal
 * back handling applies.
 */
package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

class BackKeyListener
  implements View.OnKeyListener
{
  private final ViewFlipper flipper;
  final UserWidget widget;

  BackKeyListener(UserWidget paramUserWidget, ViewFlipper paramViewFlipper)
  {
    this.widget = paramUserWidget;
    this.flipper = paramViewFlipper;
  }

  @Override
  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    switch (paramInt)
    {
    default:
      return false;
    // Key code 4 is KeyEvent.KEYCODE_BACK; any other key returns false and is left to the view.
    case 4:
    }
    if (this.flipper.getDisplayedChild() != 0)
    {
      this.flipper.setDisplayedChild(0);
      return true;
    }
    // On the first panel the key is not consumed, so the usual back behaviour runs.
    return false;
  }
}
