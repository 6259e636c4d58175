/*
 * Click listener that opens the second flipper panel. It refreshes the status checks from the
 * current IM status first, so the panel shows it on arrival.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.tencent.android.pad.im.client.ImClient;

class ShowFirstPanelListener
  implements View.OnClickListener
{
  private final Button button;
  private final ViewFlipper flipper;
  final UserWidget widget;

  ShowFirstPanelListener(UserWidget paramUserWidget, ViewFlipper paramViewFlipper, Button paramButton)
  {
    this.widget = paramUserWidget;
    this.flipper = paramViewFlipper;
    this.button = paramButton;
  }

  @Override
  public void onClick(View paramView)
  {
    this.widget.reportKey((short)63);
    this.widget.updateOnlineStatusCheck(ImClient.getInstance().getImStatus());
    this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.widget, com.tencent.android.pad.iphone5.R.anim.im_slide_in_left));
    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.widget, com.tencent.android.pad.iphone5.R.anim.im_slide_out_left));
    // Animations are set before the child changes so the flip uses them. Visibility 0
    // (View.VISIBLE) then shows the button.
    this.flipper.setDisplayedChild(1);
    this.button.setVisibility(0);
  }
}
