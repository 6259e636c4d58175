package com.tencent.android.pad.appbox;

import android.view.View;

import com.tencent.android.pad.tt.TTBrowserActivity;

/**
 * Navigation bar button: opens the 邮箱 page in the browser.
 */
class MailClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppButtonCreater creator;

    MailClickListener(final AppButtonCreater creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(final View v) {
        TTBrowserActivity.launchUrl(creator, AppButtonCreater.MAIL_URL);
    }
}
