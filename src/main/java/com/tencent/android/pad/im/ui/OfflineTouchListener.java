/*
 * Touch listener that blocks an action while the IM status is at or below 30.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.im.client.ImClient;

class OfflineTouchListener
  implements View.OnTouchListener
{
  final UserWidget widget;

  OfflineTouchListener(UserWidget paramUserWidget)
  {
    this.widget = paramUserWidget;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // This is checked only on ACTION_DOWN (0). The toast is shown and the touch consumed, so the
    // view never receives the gesture.
    if ((paramMotionEvent.getAction() == 0) && (ImClient.getInstance().getImStatus() <= 30))
    {
      Toast.makeText(this.widget, "您已经处于离线状态，不能进行当前操作，请上线后再次尝试。", 0).show();
      return true;
    }
    return false;
  }
}
