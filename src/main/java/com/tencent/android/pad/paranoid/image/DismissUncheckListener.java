/*
 * Unchecks the compound button passed at construction each time the popup window this listener is
 * registered on is dismissed; the activity is kept in a package-visible field.
 */
package com.tencent.android.pad.paranoid.image;

import android.widget.CompoundButton;
import android.widget.PopupWindow;

class DismissUncheckListener implements PopupWindow.OnDismissListener {

  final DrawActivity activity;
  
  DismissUncheckListener(final DrawActivity activity, final CompoundButton button) {
    this.activity = activity;
    this.button = button;
  }
  
  @Override
  public void onDismiss() {
    button.setChecked(false);
  }

  private final CompoundButton button;

}
