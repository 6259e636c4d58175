/*
 * Dialog button listener that opens the system wireless and network settings screen from the
 * request-login activity.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

class OpenWirelessSettingsListener
        implements DialogInterface.OnClickListener {
    final RequestLoginActivity activity;

    OpenWirelessSettingsListener(RequestLoginActivity paramRequestLoginActivity) {
        this.activity = paramRequestLoginActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Intent localIntent = new Intent("android.settings.WIRELESS_SETTINGS");
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, putting the settings screen in a separate task.
        localIntent.addFlags(268435456);
        this.activity.startActivity(localIntent);
    }
}
