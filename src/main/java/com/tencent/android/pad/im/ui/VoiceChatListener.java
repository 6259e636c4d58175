package com.tencent.android.pad.im.ui;

import java.util.HashMap;

import com.tencent.android.pad.adapter.AbstractMessageAdapter;
import com.tencent.qplus.data.MessageContent;

/**
 * Keeps the outgoing voice messages still being sent (state -1), by file name, so that the upload
 * callback can reset their state once the file is uploaded.
 */
class VoiceChatListener implements AbstractMessageAdapter.OnVoiceChatListener {
    final ChatFrameActivity chatFrame;

    VoiceChatListener(ChatFrameActivity chatFrame) {
        this.chatFrame = chatFrame;
    }

    @Override
    public void onVoiceChatSend(MessageContent.MessageVoiceChat voiceChat) {
        // Called on every bind of the row, so the same message may be put again.
        if (this.chatFrame.voiceChats == null) {
            this.chatFrame.voiceChats = new HashMap<String, MessageContent.MessageVoiceChat>();
        }
        this.chatFrame.voiceChats.put(voiceChat.getFileName(), voiceChat);
    }
}
