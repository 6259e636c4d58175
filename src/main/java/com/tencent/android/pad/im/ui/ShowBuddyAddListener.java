/*
 * View click listener that starts BuddyAddDialogHelper as an activity. It passes the buddy-add
 * message and a "type" extra of 2, with the application instance as context.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.service.BuddyAddMessage;

class ShowBuddyAddListener implements View.OnClickListener {

    private final BuddyAddMessage message;

    ShowBuddyAddListener(final BuddyAddMessage message) {
        this.message = message;
    }

    public void onClick(View v) {
        final Context context = BaseDesktopApplication.instance;
        Intent intent = new Intent(context, BuddyAddDialogHelper.class);
        intent.putExtra("message", message);
        intent.putExtra("type", 2);
        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the application
        // context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
