/*
 * Runs when the dialog is cancelled and resets the draw view's tool to -1, so no shape tool stays
 * active.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final DrawActivity activity;
    CancelDialogListener(DrawActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.drawView.setTool(-1);
    }
}
