/*
 * Callback run when a stranger's info arrives: it renames that session's tab in the chat frame
 * and, if the stranger is the session being shown, sets the title bar to the display name plus a
 * suffix.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.service.StrangerInfoExt;

class SessionTitleUpdateTask extends ResultCallback.ProcessTask<BaseQQInfo, Void> {
    final ChatFrameActivity activity;
    private final MessageSession session;
    private final StrangerInfoExt strangerInfo;
    private final String suffix;

    SessionTitleUpdateTask(ChatFrameActivity paramChatFrameActivity, MessageSession paramMessageSession, StrangerInfoExt paramStrangerInfoExt, String paramString) {
        super();
        this.activity = paramChatFrameActivity;
        this.session = paramMessageSession;
        this.strangerInfo = paramStrangerInfoExt;
        this.suffix = paramString;
    }

    @Override
    public void process(AsyncResult<BaseQQInfo> paramAsyncResult) {
        int i = this.activity.chatFrame.indexOfComponent(this.session);
        // The tab is renamed only for an index from 0 to tabCount minus 1; any other index skips
        // this step while the title check still runs.
        if ((i >= 0) && (i < this.activity.chatFrame.getTabCount())) {
            this.activity.chatFrame.setTabTitle(i, this.strangerInfo.getShowName());
        }
        // Compares by uin, so the title changes only when the current session belongs to this
        // stranger.
        if (this.activity.currentSession.uin.equals(this.strangerInfo.getUin())) {
            // Example: display name N with suffix S gives title text N immediately followed by S,
            // with no separator added.
            this.activity.titleText.setText(this.strangerInfo.getShowName() + this.suffix);
        }
    }
}
