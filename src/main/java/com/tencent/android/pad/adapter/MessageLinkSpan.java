/*
 * A clickable text span bound to one chat message; a tap hands that message to
 * ImClient.handleClickableMessage.
 */
package com.tencent.android.pad.adapter;

import android.text.style.ClickableSpan;
import android.view.View;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.ImException;

class MessageLinkSpan extends ClickableSpan {
    final AbstractMessageAdapter adapter;
    private final ChatMessage message;

    MessageLinkSpan(AbstractMessageAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    public void onClick(View textView) {
        // An ImException from the handler is caught and dropped without logging.
        try {
            ImClient.getInstance().handleClickableMessage(message);
        } catch (ImException e) {
        }
    }

}
