package com.tencent.qplus.data;

import java.util.List;

/**
 * Receives messages page by page while they are fetched, then the end or the failure.
 */
public interface GetMessageProgressListener {
    void onMessageProcess(List<Message> messages);

    void onMessageComplete();

    void onException(Exception e);
}
