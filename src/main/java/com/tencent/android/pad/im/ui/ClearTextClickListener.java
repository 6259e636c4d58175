/*
 * Clicking the attached view empties the owning SharePhotoActivity's searchEdit field, whatever it
 * held.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
  final SharePhotoActivity activity;

  ClearTextClickListener(SharePhotoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.searchEdit.setText("");
  }
}
