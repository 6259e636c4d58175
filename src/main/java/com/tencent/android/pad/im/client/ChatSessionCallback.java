/*
 * Observer contract that ImClient uses to pass service events on, calling each method on its
 * mThread.
 */
package com.tencent.android.pad.im.client;

import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageSession;

import java.util.List;

public abstract interface ChatSessionCallback {
  public abstract boolean onNewSystemMessage(Message message);

  public abstract void onChatSessionRemoved(String sessionId);

  public abstract void onChatSessionReaded(String... sessionIds);

  public abstract void onChatSessionCleared(String sessionId);

  /**
   * ImClient joins the ids returned by all observers into one array; the onNewSystemMessage
   * results are ORed.
   */
  public abstract String[] onChatSessionAdded(List<MessageSession> sessions);

  public abstract void onChatHistoryCleared();
}
