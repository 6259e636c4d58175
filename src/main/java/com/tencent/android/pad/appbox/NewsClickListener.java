package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.tt.TTBrowserActivity;

/**
 * Navigation bar button: opens the 新闻 page in the browser.
 */
class NewsClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppButtonCreater creator;

    NewsClickListener(final AppButtonCreater creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(final View v) {
        TTBrowserActivity.launchUrl(creator, AppButtonCreater.NEWS_URL);
    }
}
