package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger2;

/**
 * "重新登录" of the offline dialogs: opens the login screen again and closes the dialog activity.
 */
class RestartLoginClickListener implements DialogInterface.OnClickListener {
    final UnusualOfflineActivity activity;

    RestartLoginClickListener(UnusualOfflineActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            ImClient.getInstance().startLoginActivity();
        } catch (ImException e) {
            Logger2.e("UnusualOfflineActivity", e);
        }
        activity.finish();
    }
}
