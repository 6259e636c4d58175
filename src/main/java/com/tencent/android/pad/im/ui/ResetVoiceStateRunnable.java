/*
 * Runnable that sets a voice chat message's state to 0, then notifies the owning chat frame's
 * message adapter so the list redraws.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.data.MessageContent;

class ResetVoiceStateRunnable
  implements Runnable
{
  private final MessageContent.MessageVoiceChat chat;
  final VoiceChatListener owner;

  ResetVoiceStateRunnable(VoiceChatListener paramVoiceChatListener, MessageContent.MessageVoiceChat paramMessageVoiceChat)
  {
    this.owner = paramVoiceChatListener;
    this.chat = paramMessageVoiceChat;
  }

  @Override
  public void run()
  {
    this.chat.setState(0);
    this.owner.chatFrame.messageAdapter.notifyDataSetChanged();
  }
}
