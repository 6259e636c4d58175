/*
 * Dialog button listener that opens the system Wi-Fi settings screen.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class OpenWifiSettingsListener
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity chatActivity;
    private final Activity activity;

    OpenWifiSettingsListener(ChatFrameActivity paramChatFrameActivity, Activity paramActivity) {
        this.chatActivity = paramChatFrameActivity;
        this.activity = paramActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Intent localIntent = new Intent("android.settings.WIFI_SETTINGS");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the settings screen starts in its own
        // task.
        localIntent.addFlags(268435456);
        // Started from the stored Activity rather than from the chat activity given first.
        this.activity.startActivity(localIntent);
    }
}
