package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.tt.TTBrowserActivity;

/**
 * Navigation bar button: opens the 空间 page in the browser.
 */
class QzoneClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppButtonCreater creator;

    QzoneClickListener(final AppButtonCreater creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(final View v) {
        TTBrowserActivity.launchUrl(creator, AppButtonCreater.QZONE_URL);
    }
}
