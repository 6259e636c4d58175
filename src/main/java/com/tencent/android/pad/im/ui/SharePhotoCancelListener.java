/*
 * Cancel handler for a dialog on the share-photo screen. Cancelling does nothing beyond the
 * dialog's own dismissal.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class SharePhotoCancelListener
  implements DialogInterface.OnCancelListener
{
  final SharePhotoActivity activity;

  SharePhotoCancelListener(SharePhotoActivity paramSharePhotoActivity)
  {
    this.activity = paramSharePhotoActivity;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
  }
}
