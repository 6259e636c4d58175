/*
 * Click listener that passes the AlertDialog given at construction, with true, to
 * AndroidUtils.setDialogShowing.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class DismissDialogListener
  implements View.OnClickListener
{
  private final AlertDialog dialog;

  DismissDialogListener(AlertDialog paramAlertDialog)
  {
    this.dialog = paramAlertDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    AndroidUtils.setDialogShowing(this.dialog, true);
  }
}
