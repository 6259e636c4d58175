/*
 * Click handler for the skin selector's outer frame; any click on it closes that activity through
 * finish.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;

class FrameClickListener implements View.OnClickListener {
    final SkinSelectorActivity activity;

    FrameClickListener(SkinSelectorActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
