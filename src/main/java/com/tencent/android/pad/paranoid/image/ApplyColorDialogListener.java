/*
 * Commits the colour and size dialog by building a new text Paint from the working colour and
 * size. It then snapshots those choices so RestoreColorDialogListener can roll the working values
 * back to them.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;

class ApplyColorDialogListener implements DialogInterface.OnClickListener {
    final DrawActivity activity;
    ApplyColorDialogListener(DrawActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A fresh Paint is made rather than changing the old one. Color.parseColor throws
        // IllegalArgumentException if textColor is not a colour string it accepts.
        activity.paint = new Paint();
        activity.paint.setColor(Color.parseColor(activity.textColor));
        activity.paint.setTextSize(activity.size);
        activity.paint.setStrokeWidth(1.0f);
        // These three fields hold the snapshot that RestoreColorDialogListener copies back into
        // the working fields.
        activity.selectedSizeId = activity.selectedColorId;
        activity.previewColor = activity.textColor;
        activity.textSizeIndex = activity.defaultSizeIndex;
        dialog.dismiss();
    }
}
