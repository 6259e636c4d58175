package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.tt.TTBrowserActivity;

/**
 * Navigation bar button: opens the 微博 page in the browser.
 */
class WeiboClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppButtonCreater creator;

    WeiboClickListener(final AppButtonCreater creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(final View v) {
        TTBrowserActivity.launchUrl(creator, AppButtonCreater.WEIBO_URL);
    }
}
