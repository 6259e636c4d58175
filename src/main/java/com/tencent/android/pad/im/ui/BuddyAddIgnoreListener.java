/*
 * Dialog button listener tied to a BuddyAddDialogHelper, which it keeps in a package-visible
 * field.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class BuddyAddIgnoreListener
  implements DialogInterface.OnClickListener
{
  final BuddyAddDialogHelper helper;

  BuddyAddIgnoreListener(BuddyAddDialogHelper paramBuddyAddDialogHelper)
  {
    this.helper = paramBuddyAddDialogHelper;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
