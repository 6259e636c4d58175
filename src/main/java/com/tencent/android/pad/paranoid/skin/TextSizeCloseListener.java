/*
 * Close button handler for the text size selector; a click finishes that activity.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;

class TextSizeCloseListener implements View.OnClickListener {
    final TextSizeSelectorActivity activity;

    TextSizeCloseListener(TextSizeSelectorActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
