package com.tencent.qplus.data;

/**
 * Told when new chat or system messages are waiting.
 */
public interface MessageListener {
    void onNewChatMessageReceived();

    void onNewSystemMessageReceived();
}
