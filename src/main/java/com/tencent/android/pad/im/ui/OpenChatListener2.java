/*
 * Dialog click listener that opens the chat screen for one buddy. It builds an intent for
 * ChatFrameActivity with the buddy's uin as the "fuin" extra and starts it through
 * AndroidUtils.startActivityInNewTask.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.BuddyInfo;

class OpenChatListener2 implements DialogInterface.OnClickListener {
    private final Context context;
    private final BuddyInfo buddyInfo;

    OpenChatListener2(Context context, final BuddyInfo buddyInfo) {
        this.context = context;
        this.buddyInfo = buddyInfo;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent local = new Intent(context, ChatFrameActivity.class);
        local.putExtra("fuin", buddyInfo.getUin());
        AndroidUtils.startActivityInNewTask(context, local);
    }
}
