/*
 * Unchecks the fixed-size toggle when the popup window it is attached to is dismissed, so the
 * toggle matches the closed popup.
 */
package com.tencent.android.pad.paranoid.image;

import android.widget.PopupWindow;

class ResetCheckListener implements PopupWindow.OnDismissListener {
    final ImagePreviewActivity activity;
    ResetCheckListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDismiss() {
        activity.fixedSizeToggle.setChecked(false);
    }
}
