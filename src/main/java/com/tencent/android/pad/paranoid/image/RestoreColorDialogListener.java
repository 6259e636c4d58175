/*
 * Undoes uncommitted edits in the colour and size dialog by copying back the snapshot that
 * ApplyColorDialogListener last saved. The working colour, colour id and size index return to
 * their last applied values.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.DialogInterface;

class RestoreColorDialogListener implements android.content.DialogInterface.OnClickListener {
    final DrawActivity activity;
    RestoreColorDialogListener(DrawActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // selectedSizeId holds the colour id saved at the last apply, so both colour id fields are
        // reset from it.
        activity.lastSelectedColorId = activity.selectedSizeId;
        activity.defaultSizeIndex = activity.textSizeIndex;
        activity.textColor = activity.previewColor;
        activity.selectedColorId = activity.selectedSizeId;
        dialog.dismiss();
    }
}
