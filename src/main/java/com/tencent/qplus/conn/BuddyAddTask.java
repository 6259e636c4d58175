/*
 * Turns a buddy-add notification into a displayable message once an asynchronous lookup completes.
 * onResult attaches the stranger's details to the message and chooses a one-line text from the
 * message's question value. When the request was accepted, it also adds the stranger to the buddy
 * list. It stores the text both as content objects and in encoded form, then hands the message to
 * the running service's message callback. Any exception stops the work and is only logged.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.service.BuddyAddMessage;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.android.pad.im.utils.MessageContentCodec;
import com.tencent.qplus.service.StrangerInfoExt;

import java.util.ArrayList;
import java.util.List;

class BuddyAddTask extends ProcessTask<BaseQQInfo, Void> {

    private final BuddyAddMessage message;

    private final StrangerInfoExt strangerInfo;

    BuddyAddTask(BuddyAddMessage message, StrangerInfoExt strangerInfo) {
        super();
        this.message = message;
        this.strangerInfo = strangerInfo;
    }

    @Override
    public void onResult(final AsyncResult<BaseQQInfo> result) {
        try {

            message.setStranger(this.strangerInfo);

            final List<MessageContent> contents = new ArrayList<MessageContent>();

            // The display name is the nickname followed by the sender number in parentheses; a
            // nickname of Tom from 12345 gives "Tom(12345)".
            final String nickName = strangerInfo.getNickname() + "(" + message.getFromUin() + ")";

            // This default text stays when the question matches none of the five known values.
            String contentStr = "验证信息";

            if (message.getQuestion().equals("verify_required")) {
                contentStr = nickName + "请求添加您为好友";

                // A failure to report the event is swallowed, so the message is still built.
                try {
                    ImManagerService.reporter.onEventCode((short) 0);
                } catch (Exception e2) {
                    // ignore
                }
            } else if (message.getQuestion().equals("verify_rejected")) {
                contentStr = nickName + "拒绝了您的添加请求";
                
            } else if (message.getQuestion().equals("verify_pass_add")) {
                contentStr = nickName + "接受了您的添加请求,并添加您为好友";

                ImManagerService.buddyList.addStranger(strangerInfo);

            } else if (message.getQuestion().equals("verify_pass")) {
                contentStr = nickName + "接受了您的添加请求";

                ImManagerService.buddyList.addStranger(strangerInfo);
            } else if (message.getQuestion().equals("added_buddy_sig")) {
                contentStr = nickName + "添加您为好友";

            }

            contents.add(new MessageContent.MessageContentText(contentStr));

            message.contents = contents.toArray(new MessageContent[0]);

            message.contentsText = MessageContentCodec.encodeContents(message.contents);

            // The message is delivered only when a service instance exists; otherwise it is
            // dropped without notice.
            if (ImManagerService.instanceRef != null) {
                if (ImManagerService.instanceRef.get() != null) {
                    ImManagerService.instanceRef.get().messageCallback.addMessage(message);
                }
            }

        } catch (Exception ex) {
            Logger2.d("IMFacade", ex.toString());
        }
    }
}
