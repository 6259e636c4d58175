/*
 * Closes the share-photo activity on the first touch event it receives, whatever the action.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

class FinishOnTouchListener
  implements View.OnTouchListener
{
  final SharePhotoActivity activity;

  FinishOnTouchListener(SharePhotoActivity paramSharePhotoActivity)
  {
    this.activity = paramSharePhotoActivity;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.activity.finish();
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }
}
