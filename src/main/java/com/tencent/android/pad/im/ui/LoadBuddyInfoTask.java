/*
 * Background task that fetches profile data for the current session's uin and hands it to the
 * activity, or shows a short failure toast.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.widget.Toast;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ImException;

class LoadBuddyInfoTask extends AsyncTask2<BuddyInfo, Void> {
    final ChatFrameActivity activity;

    LoadBuddyInfoTask(ChatFrameActivity paramChatFrameActivity, Context paramContext) {
        super(paramContext);
        this.activity = paramChatFrameActivity;
    }

    @Override
    protected BuddyInfo doInBackground()
            throws Exception {
        BuddyInfo localBuddyInfo = ImClient.getInstance().getBuddyInfo(this.activity.currentSession.uin);
        // A null result is turned into an ImException so it follows the onError path instead of
        // reaching fillBuddyInfo with null.
        if (localBuddyInfo == null) {
            throw new ImException();
        }
        return localBuddyInfo;
    }

    @Override
    protected void onSuccess(BuddyInfo paramBuddyInfo) {
        // The superclass handler runs before the activity is filled.
        super.onSuccess(paramBuddyInfo);
        this.activity.fillBuddyInfo(paramBuddyInfo);
    }

    @Override
    protected void onError(Throwable paramThrowable) {
        super.onError(paramThrowable);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getContext(), "获取好友资料失败", 0).show();
    }
}
