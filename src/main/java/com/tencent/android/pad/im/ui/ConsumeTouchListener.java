/*
 * Swallows every touch event on the view it is set on, so no further touch handling for that view
 * runs.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener
  implements View.OnTouchListener
{
  final SharePhotoActivity activity;

  ConsumeTouchListener(SharePhotoActivity paramSharePhotoActivity)
  {
    this.activity = paramSharePhotoActivity;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return true;
  }
}
