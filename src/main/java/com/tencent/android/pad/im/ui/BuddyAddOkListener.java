/*
 * Dialog button listener tied to a BuddyAddDialogHelper.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class BuddyAddOkListener
  implements DialogInterface.OnClickListener
{
  final BuddyAddDialogHelper helper;

  BuddyAddOkListener(BuddyAddDialogHelper paramBuddyAddDialogHelper)
  {
    this.helper = paramBuddyAddDialogHelper;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The clicked dialog itself is passed with true to AndroidUtils.setDialogShowing, not a dialog
    // held by the helper.
    AndroidUtils.setDialogShowing(paramDialogInterface, true);
  }
}
