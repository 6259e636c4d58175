/*
 * On click, reports key 11 through the AppButtonCreater and then asks it to open
 * AppMarketActivity, so the report is sent before the activity starts.
 */
package com.tencent.android.pad.appbox;

import android.view.View;

class CreatorMarketClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppButtonCreater creator;

    CreatorMarketClickListener(final AppButtonCreater creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(final View v) {
        creator.reportKey((short) 11);
        creator.openActivity(AppMarketActivity.class);
    }
}
