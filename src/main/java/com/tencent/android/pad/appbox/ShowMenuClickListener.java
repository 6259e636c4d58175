/*
 * On click, reports key 5 and then broadcasts the SHOW_MENU action through the AppButtonCreater.
 */
package com.tencent.android.pad.appbox;

import android.content.Intent;
import android.view.View;

class ShowMenuClickListener implements View.OnClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppButtonCreater creator;

    ShowMenuClickListener(final AppButtonCreater creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(final View v) {
        creator.reportKey((short) 5);
        // The permission argument limits delivery to receivers that hold EXT_IM_SERVICE.
        creator.sendBroadcast(new Intent("com.tencent.android.pad.SHOW_MENU"), "com.tencent.android.pad.permission.EXT_IM_SERVICE");
    }
}
