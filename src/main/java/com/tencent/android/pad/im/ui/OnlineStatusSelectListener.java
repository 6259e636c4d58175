/*
 * Click listener for the online-status choices in the widget's popup. It applies the chosen
 * status, redraws the popup header and slides the flipper back to its first panel.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger2;

class OnlineStatusSelectListener
  implements View.OnClickListener
{
  private final Button button;
  private final ViewFlipper flipper;
  final UserWidget widget;
  private final View view;

  OnlineStatusSelectListener(UserWidget paramUserWidget, View paramView, Button paramButton, ViewFlipper paramViewFlipper)
  {
    this.widget = paramUserWidget;
    this.view = paramView;
    this.button = paramButton;
    this.flipper = paramViewFlipper;
  }

  @Override
  public void onClick(View paramView)
  {
    try
    {
      // The clicked view's tag must be an Integer status code, or the cast throws.
      ImClient.getInstance().changeOnlineStatus(((Integer)paramView.getTag()).intValue());
    }
    catch (ImException localImException)
    {
      // A failed status change is only logged: the header and the panels below still switch as if
      // it had succeeded.
      Logger2.e("UserWidget", localImException);
    }
    this.widget.bindPopupHeader(this.view, ((Integer)paramView.getTag()).intValue());
    // Visibility 8 is View.GONE.
    this.button.setVisibility(8);
    // Animations are set before setDisplayedChild, because the flipper uses the ones in place when
    // the child changes.
    this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.widget, com.tencent.android.pad.iphone5.R.anim.im_slide_in_right));
    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.widget, com.tencent.android.pad.iphone5.R.anim.im_slide_out_right));
    this.flipper.setDisplayedChild(0);
  }
}
