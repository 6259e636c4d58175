/*
 * Click listener that shows the button and slides the flipper to its third panel (child 2), with
 * the animations set before the child changes.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

class ShowSecondPanelListener
  implements View.OnClickListener
{
  private final Button button;
  private final ViewFlipper flipper;
  final UserWidget widget;

  ShowSecondPanelListener(UserWidget paramUserWidget, Button paramButton, ViewFlipper paramViewFlipper)
  {
    this.widget = paramUserWidget;
    this.button = paramButton;
    this.flipper = paramViewFlipper;
  }

  @Override
  public void onClick(View paramView)
  {
    this.button.setVisibility(0);
    this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.widget, com.tencent.android.pad.iphone5.R.anim.im_slide_in_left));
    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.widget, com.tencent.android.pad.iphone5.R.anim.im_slide_out_left));
    this.flipper.setDisplayedChild(2);
  }
}
