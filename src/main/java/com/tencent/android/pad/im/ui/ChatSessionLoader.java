/*
 * Ties a ChatFrame of MessageSession components to the chat activity: when the frame reports a
 * changed or removed session, the activity switches to or closes that session.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;

import com.tencent.qplus.data.MessageSession;

class ChatSessionLoader extends ChatFrame<MessageSession> {
    final ChatFrameActivity activity;

    ChatSessionLoader(ChatFrameActivity paramChatFrameActivity, Context paramContext) {
        super(paramContext);
        this.activity = paramChatFrameActivity;
    }

    @Override
    protected void onComponentChanged(MessageSession paramMessageSession1, MessageSession paramMessageSession2) {
        // Both sessions are passed on in the order the frame supplied them.
        this.activity.switchSession(paramMessageSession1, paramMessageSession2);
    }

    @Override
    protected void onComponentRemoved(MessageSession paramMessageSession) {
        this.activity.closeSession(paramMessageSession);
    }
}
