/*
 * Focus listener for the signature edit text. It swaps its background on focus changes and saves
 * the signature when focus leaves with the text changed.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.qplus.log.Logger2;

class SignatureFocusListener
  implements View.OnFocusChangeListener
{
  private final QQEditText editText;
  final UserWidget widget;

  SignatureFocusListener(UserWidget paramUserWidget, QQEditText paramQQEditText)
  {
    this.widget = paramUserWidget;
    this.editText = paramQQEditText;
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    Logger2.d("texttext", "focus " + paramBoolean);
    if (paramBoolean)
    {
      paramView.setBackgroundResource(com.tencent.android.pad.iphone5.R.drawable.s0_browser_textfield);
      // The text at focus gain is stored in the widget's cityName field, the baseline for
      // comparison on focus loss. The view must be a QQEditText for the cast.
      this.widget.cityName = ((QQEditText)paramView).getEditableText().toString();
    }
    else
    {
      paramView.setBackgroundResource(com.tencent.android.pad.iphone5.R.drawable.s0_browser_textfield2);
      String str = ((QQEditText)paramView).getEditableText().toString();
      // Unchanged text sends nothing. A change is applied locally and shown at once, before the
      // task runs.
      if (!str.equals(this.widget.cityName))
      {
        this.widget.reportKey((short)62);
        String localString = ImBusiness.getMyQQInfo().getSignature();
        ImBusiness.getMyQQInfo().setSignature(str);
        this.widget.refreshUserInfo();
        // The task receives both the new text and the signature it replaced.
        new SignatureModifyTask(this, this.widget, str, localString, this.editText).execute();
      }
    }
  }
}
