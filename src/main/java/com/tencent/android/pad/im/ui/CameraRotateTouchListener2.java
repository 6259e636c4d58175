/*
 * Touch handler for a rotate button on the camera screen. Pressing swaps the button's background,
 * and releasing restores it and asks the activity to reload the image turned another 90 degrees.
 * For example, 180 becomes 270, and 270 wraps to 0.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.iphone5.R;

class CameraRotateTouchListener2
  implements View.OnTouchListener
{
  final CameraActivity activity;

  CameraRotateTouchListener2(CameraActivity paramCameraActivity)
  {
    this.activity = paramCameraActivity;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == 0)
      paramView.setBackgroundResource(R.drawable.s0_cam_right1);
    else if (paramMotionEvent.getAction() == 1)
    {
      paramView.setBackgroundResource(R.drawable.s0_cam_right0);
      // rotate clockwise by 90 degrees, wrapping back to 0
      if (this.activity.rotation >= 270)
        this.activity.loadImage(0, 1);
      else
        this.activity.loadImage(90 + this.activity.rotation, 1);
    }
    // Returning true consumes the press, so the later up event also reaches this listener.
    return true;
  }
}
