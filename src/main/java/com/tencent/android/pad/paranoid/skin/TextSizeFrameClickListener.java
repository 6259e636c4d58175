/*
 * Click handler on the text size selector's outer frame; any click finishes that activity.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;

class TextSizeFrameClickListener implements View.OnClickListener {
    final TextSizeSelectorActivity activity;

    TextSizeFrameClickListener(TextSizeSelectorActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
