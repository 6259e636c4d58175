/*
 * Steps the text size one entry up the activity's textSizes list. It updates the size label and
 * re-applies an AbsoluteSizeSpan over the whole preview string so the preview shows the new size.
 */
package com.tencent.android.pad.paranoid.image;

import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

class IncreaseSizeListener implements View.OnClickListener {
    final DrawActivity activity;
    private final TextView sizeLabel;
    IncreaseSizeListener(DrawActivity activity, TextView sizeLabel) {
        this.activity = activity;
        this.sizeLabel = sizeLabel;
    }
    @Override
    public void onClick(View v) {
        // The last index, textSizes.length - 1, is the ceiling, so a click there does nothing.
        // Example: with 5 sizes, index 3 moves to 4, and index 4 stays.
        if (activity.defaultSizeIndex < activity.textSizes.length - 1) {
            activity.defaultSizeIndex += 1;
            // Each entry is a numeric string. A non-numeric entry would make parseInt throw
            // NumberFormatException.
            activity.size = Integer.parseInt(activity.textSizes[activity.defaultSizeIndex]);
            sizeLabel.setText(activity.size + "");
            activity.sizeSpan = new AbsoluteSizeSpan(activity.size);
            activity.previewText.setSpan(activity.sizeSpan, 0, activity.previewString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.previewView.setText(activity.previewText);
        }
    }
}
