/*
 * Logs the user out in the background. runInBackground clears two static widget flags, then calls
 * ImClient logout. onComplete then dismisses the activity's progress dialog if it is showing and
 * finishes the activity. If needAutoNextTime is false, it first turns off auto login for
 * logoutUin, and if quitApp is set it starts the desktop with exit.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.qplus.task.AsyncTask2;

class LogoutTask extends AsyncTask2<Void, Void> {
    final LogoutActivity activity;

    LogoutTask(LogoutActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected Void runInBackground() throws Exception {
        // The flags are cleared before the logout call, so they are reset even if logout throws.
        QQWidget.contactsLoaded = false;
        QQWidget.loginSynced = false;
        ImClient.getInstance().logout(true);
        return null;
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();


        if (!activity.needAutoNextTime) {
            // Loading the saved info for logoutUin before saving means only the auto-login setting
            // changes.
            UacInfo defaultProcessInfo = new UacInfo();
            defaultProcessInfo.load(activity, activity.logoutUin);
            defaultProcessInfo.setAutoLogin(false);
            defaultProcessInfo.save(activity);
        }

        activity.finish();
        if (activity.quitApp) {
            DesktopActivity.startWithExit(activity);
        }
    }

}
