/*
 * Dialog button listener tied to the AddFriendActivity passed to its constructor, which it keeps
 * in a package-visible field.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class AddFriendDialogListener
  implements DialogInterface.OnClickListener
{
  final AddFriendActivity activity;

  AddFriendDialogListener(AddFriendActivity paramAddFriendActivity)
  {
    this.activity = paramAddFriendActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
