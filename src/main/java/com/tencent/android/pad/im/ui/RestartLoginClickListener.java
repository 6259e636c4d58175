package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger2;

/**
 * "重新登录" of the offline dialogs: offline (status 30) the service logs the account in again, as going online from
 * the status menu does; logged out, the login screen opens. Then the dialog activity closes.
 */
class RestartLoginClickListener implements DialogInterface.OnClickListener {
    final UnusualOfflineActivity activity;

    RestartLoginClickListener(UnusualOfflineActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            if (ImClient.getInstance().getImStatus() > 0) {
                ImClient.getInstance().changeOnlineStatus(100);
            } else {
                ImClient.getInstance().startLoginActivity();
            }
        } catch (ImException e) {
            Logger2.e("UnusualOfflineActivity", e);
        }
        activity.finish();
    }
}
