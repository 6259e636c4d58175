/*
 * Click handler that closes the skin selector screen by calling finish on the activity it was
 * given.
 */
package com.tencent.android.pad.paranoid.skin;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final SkinSelectorActivity activity;

    CloseButtonListener(SkinSelectorActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
