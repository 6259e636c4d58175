/*
 * Click handler that reports usage key 38 to the chat activity, then shows its member page.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class ChatOptionClickListenerB
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    ChatOptionClickListenerB(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.reportKey((short) 38);
        this.activity.showMemberPage();
    }
}
