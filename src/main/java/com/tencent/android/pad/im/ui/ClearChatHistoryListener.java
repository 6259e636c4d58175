/*
 * Confirms clearing the current conversation: voice playback stops, the session is cleared through
 * the IM client by uin, then the local message list is emptied and its adapter refreshed.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.imservice.VoiceRecorder;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger2;

class ClearChatHistoryListener
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    ClearChatHistoryListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        VoiceRecorder.getInstance().stopPlayer();
        try {
            // If this throws ImException, the local list and adapter are left unchanged and the
            // error is only logged, keeping the screen in step with the stored history.
            ImClient.getInstance().clearChatSession(this.activity.currentSession.uin);
            this.activity.currentSession.messages.clear();
            this.activity.messageAdapter.notifyDataSetChanged();
            return;
        } catch (ImException localImException) {
            Logger2.logException("Pandroid.ChatFrameActivity", localImException);
        }
    }
}
