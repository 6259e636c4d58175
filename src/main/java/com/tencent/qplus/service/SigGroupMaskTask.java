/*
 * Handles the outcome of changing one group's mask. On success it posts a local notice into that
 * group's chat for masks 1 and 0, then, under the group list lock, stores and persists the mask
 * and sends action 350. On failure it posts only a notice and changes nothing. Each notice is a
 * group message from the current user to groupUin whose single text content is also encoded into
 * contentsText before showMessage.
 */
package com.tencent.qplus.service;

import com.tencent.android.pad.im.utils.MessageContentCodec;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.MessageContent;

class SigGroupMaskTask extends ProcessTask<Integer, Void> {
    final MessageService owner;
    private final int mask;
    /**
     * Name shown as the sender of the local notices.
     */
    private final String senderName;
    private final String groupUin;

    SigGroupMaskTask(MessageService messageService, int mask, String groupUin, String senderName) {
        this.owner = messageService;
        this.mask = mask;
        this.groupUin = groupUin;
        this.senderName = senderName;
    }

    @Override
    public void onSuccess(AsyncResult<Integer> asyncResult) {
        ChatMessage message;
        MessageContent.MessageContentText messageContentText;
        // Only masks 1 and 0 post a notice; any other mask is still stored below, without one.
        if (this.mask == 1) {
            // Message id 0 and the current time; contentsText is encoded from the same contents
            // array so both forms of the message agree.
            message = new GroupMessage(0L, 3, ImManagerService.userInfo.getUin(), this.groupUin, true, System.currentTimeMillis(), this.senderName, ImManagerService.userInfo.getUin());
            messageContentText = new MessageContent.MessageContentText("\u60a8\u5f00\u542f\u4e86\u5c4f\u853d\u6d88\u606f\uff08\u5b8c\u5168\u963b\u6b62\u7fa4\u6d88\u606f\uff09\u529f\u80fd\uff0c\u8be5\u63d0\u793a\u4ec5\u672c\u4eba\u53ef\u89c1\u3002");
            message.contents = new MessageContent[]{messageContentText};
            message.contentsText = MessageContentCodec.encodeContents(message.contents);
            this.owner.showMessage(message);
        } else if (this.mask == 0) {
            message = new GroupMessage(0L, 3, ImManagerService.userInfo.getUin(), this.groupUin, true, System.currentTimeMillis(), this.senderName, ImManagerService.userInfo.getUin());
            messageContentText = new MessageContent.MessageContentText("\u60a8\u53d6\u6d88\u4e86\u5c4f\u853d\u6d88\u606f\u529f\u80fd\uff0c\u8be5\u63d0\u793a\u4ec5\u672c\u4eba\u53ef\u89c1\u3002");
            message.contents = new MessageContent[]{messageContentText};
            message.contentsText = MessageContentCodec.encodeContents(message.contents);
            this.owner.showMessage(message);
        }
        // Holding the shared group list's lock keeps the in-memory value, its persisted copy and
        // the notification together for other code that locks the same list.
        synchronized (ImManagerService.groupList) {
            ImManagerService.groupList.groupMaskData.setSigGroupMaskValue(this.groupUin, this.mask);
            ImManagerService.groupList.groupMaskData.commitSigGroupMaskToSp(this.owner.service, ImManagerService.userInfo.getUin(), this.groupUin, this.mask);
            this.owner.service.sendAction(350);
        }
    }

    @Override
    public void onFailure(AsyncResult<Throwable> asyncResult) {
        // Built like the success notices; the stored mask is left unchanged and no action is sent.
        ChatMessage message = new GroupMessage(0L, 3, ImManagerService.userInfo.getUin(), this.groupUin, true, System.currentTimeMillis(), this.senderName, ImManagerService.userInfo.getUin());
        MessageContent.MessageContentText messageContentText = new MessageContent.MessageContentText("\u8bbe\u7f6e\u7fa4\u5c4f\u853d\u5931\u8d25");
        message.contents = new MessageContent[]{messageContentText};
        message.contentsText = MessageContentCodec.encodeContents(message.contents);
        this.owner.showMessage(message);
    }
}
