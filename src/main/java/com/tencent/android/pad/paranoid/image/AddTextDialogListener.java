/*
 * Handles the confirm button of the add-text dialog by turning the typed text into a movable text
 * shape. A blank entry only resets the draw tool.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.DialogInterface;
import android.text.TextUtils;

class AddTextDialogListener implements DialogInterface.OnClickListener {
    final DrawActivity activity;
    AddTextDialogListener(DrawActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null, empty or whitespace-only entry counts as blank, so nothing is added and the tool
        // goes back to -1 (none).
        String text = activity.textInput.getText().toString();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            activity.drawView.setTool(-1);
        } else {
            // The frame is sized to the full bitmap, so its movement is clamped to the image.
            // DRAWING state makes it show its confirm and cancel icons and its border.
            TextFrame df = new TextFrame(activity, text, activity.image.getBitmap().getWidth(), activity.image.getBitmap()
                    .getHeight());
            df.setState(BaseDrawingFrame.DrawState.DRAWING);
            activity.drawView.addShape(df);
            activity.drawView.invalidate();
        }
        dialog.dismiss();
    }
}
