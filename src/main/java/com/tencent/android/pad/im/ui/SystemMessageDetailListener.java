/*
 * Dialog click listener that opens a system message's detail page by passing the
 * SystemMessageDialog and info.getDetailUrl() to TTBrowserActivity.launchUrl.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.data.SystemInfo;

class SystemMessageDetailListener implements DialogInterface.OnClickListener {
    final SystemMessageDialog dialog;
    private final SystemInfo info;


    SystemMessageDetailListener(SystemMessageDialog dialog, SystemInfo info) {
        this.dialog = dialog;
        this.info = info;
    }

    /**
     * The parameter is named d, so launchUrl receives the stored dialog field, not the clicked
     * DialogInterface.
     */
    public void onClick(DialogInterface d, int which) {
        TTBrowserActivity.launchUrl(dialog, info.getDetailUrl());
    }

}
