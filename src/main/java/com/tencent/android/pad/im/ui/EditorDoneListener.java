/*
 * Editor action listener that clears focus from an edit text and hides its soft keyboard when the
 * done action is pressed.
 */
package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class EditorDoneListener
  implements TextView.OnEditorActionListener
{
  private final QQEditText editText;
  final UserWidget widget;

  EditorDoneListener(UserWidget paramUserWidget, QQEditText paramQQEditText)
  {
    this.widget = paramUserWidget;
    this.editText = paramQQEditText;
  }

  @Override
  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Action 6 is EditorInfo.IME_ACTION_DONE. Other actions are ignored.
    if (paramInt == 6)
    {
      this.editText.clearFocus();
      AndroidUtils.hideKeyboardForView(this.editText);
    }
    // Returning false leaves the action to the default editor handling as well.
    return false;
  }
}
