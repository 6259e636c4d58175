/*
 * Touch listener that takes focus and the soft keyboard away from an edit text when another view
 * is touched.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;

class ClearFocusTouchListener
  implements View.OnTouchListener
{
  private final QQEditText editText;
  final UserWidget widget;

  ClearFocusTouchListener(UserWidget paramUserWidget, QQEditText paramQQEditText)
  {
    this.widget = paramUserWidget;
    this.editText = paramQQEditText;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    Logger2.d("texttext", "touch");
    // Touching the edit text itself keeps its focus.
    if (!paramView.equals(this.editText))
    {
      this.editText.clearFocus();
      AndroidUtils.hideKeyboardForView(this.editText);
    }
    // The touch is never consumed, so the touched view still handles it normally.
    return false;
  }
}
