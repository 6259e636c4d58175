package com.tencent.android.pad.im.ui;

import android.util.Pair;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.filetransfer.FileTransferTask;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.MainHandler;
import com.tencent.qplus.task.ResultCallback.ProcessTask;

/**
 * Upload result of a recorded voice file: an "OK" reply is committed to the server like a file
 * upload. Either way the voice message stops showing as being sent.
 */
class SendFileCallback extends ProcessTask<String, Pair<Integer, String>> {
    final ChatFrameActivity activity;
    private final FileTransferTask task;
    private final String fileName;

    SendFileCallback(ChatFrameActivity activity, FileTransferTask task, String fileName) {
        this.activity = activity;
        this.task = task;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(AsyncResult<String> result) {
        if ("OK".equals(result.getValue())) {
            int ret = ImClient.getInstance().commitFileTransferResult(ImBusiness.getMyInfo().getUin(), 1, this.task.transferId, 0);
            if (ret == 0) {
                this.task.setFinished(true);
                this.task.setProgress(100);
                DeviceAdapter.getInstance().recordEvent((short) 107);
                resetVoiceState();
                return;
            }
            ImClient.getInstance().commitFileTransferResult(ImBusiness.getMyInfo().getUin(), 1, this.task.transferId, 1);
        }
        onFailure(null);
    }

    @Override
    public void onFailure(AsyncResult<Throwable> error) {
        Logger2.v("Pandroid.ChatFrameActivity", "voice upload failed: " + this.fileName);
        DeviceAdapter.getInstance().recordEvent((short) 108);
        this.activity.showToast("语音发送失败");
        resetVoiceState();
    }

    private void resetVoiceState() {
        MessageContent.MessageVoiceChat chat = this.activity.voiceChats == null ? null : this.activity.voiceChats.remove(this.fileName);
        if (chat != null) {
            MainHandler.post(new ResetVoiceStateRunnable(new VoiceChatListener(this.activity), chat));
        }
    }
}
