/*
 * Steps the text size one entry down the activity's textSizes list. It updates the size label and
 * re-applies an AbsoluteSizeSpan over the whole preview string so the preview shows the new size.
 */
package com.tencent.android.pad.paranoid.image;

import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

class DecreaseSizeListener implements View.OnClickListener {
    final DrawActivity activity;
    private final TextView sizeLabel;
    DecreaseSizeListener(DrawActivity activity, TextView sizeLabel) {
        this.activity = activity;
        this.sizeLabel = sizeLabel;
    }
    @Override
    public void onClick(View v) {
        // Index 0 is the floor, so a click there does nothing. Example: index 2 becomes 1, and
        // size becomes Integer.parseInt(textSizes[1]).
        if (activity.defaultSizeIndex > 0) {
            activity.defaultSizeIndex -= 1;
            activity.size = Integer.parseInt(activity.textSizes[activity.defaultSizeIndex]);
            sizeLabel.setText(activity.size + "");
            // A new span covers 0 to previewString.length(). The preview then reflects only the
            // working size, which ApplyColorDialogListener copies into the paint later.
            activity.sizeSpan = new AbsoluteSizeSpan(activity.size);
            activity.previewText.setSpan(activity.sizeSpan, 0, activity.previewString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.previewView.setText(activity.previewText);
        }
    }
}
