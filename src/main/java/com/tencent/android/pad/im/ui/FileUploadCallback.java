/*
 * Handles the result of a chat file upload. A value of "OK" is committed to ImClient with status
 * 0. If that commit returns 0, the task is marked finished at 100 percent and the message list is
 * redrawn; otherwise status 1 is committed and the failure path runs. The failure path also
 * handles any other value. It records an event, stops for tasks already finished, and sends the
 * peer a text chosen from no-network, cancelled or plain failure. It then removes the task from
 * the shared task list and refreshes the transfer popup.
 */
package com.tencent.android.pad.im.ui;

import android.util.Pair;

import com.tencent.android.pad.filetransfer.FileMessageHandler;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.utils.MessageUtils;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;
import com.tencent.qplus.log.Logger2;

class FileUploadCallback
    extends ProcessTask<String,
    Pair<Integer, String>> {
    final ChatFrameActivity.FileTransferHolder holder;

    FileUploadCallback(ChatFrameActivity.FileTransferHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onSuccess(AsyncResult<String> astr) {
        String value = astr.getValue();
        // Calling equals on the literal keeps a null value on the failure path instead of
        // throwing.
        if ("OK".equals(value)) {
            int result = ImClient.getInstance().commitFileTransferResult(
                ImBusiness.getMyInfo().getUin(), 1, holder.transferTask.transferId, 0);
            if (result == 0) {
                holder.transferTask.setFinished(true);
                holder.transferTask.setProgress(100);
                holder.chatFrame.messageAdapter.notifyDataSetChanged();
                DeviceAdapter.getInstance().recordEvent((short) 107);
            } else {
                ImClient.getInstance()
                    .commitFileTransferResult(ImBusiness.getMyInfo().getUin(), 1,
                        holder.transferTask.transferId, 1);
                // onFailure never reads its argument, so null is passed when success is turned
                // into failure.
                onFailure(null);
            }
        } else {
            onFailure(null);
        }
    }

    @Override
    public void onFailure(AsyncResult<Throwable> t) {
        Logger2.v("Pandroid.ChatFrameActivity", "upload_netError");
        DeviceAdapter.getInstance().recordEvent((short) 108);

        // Returning here skips the message, the task removal and the popup refresh for a task
        // already marked finished.
        if (holder.transferTask.isFinished()) {
            return;
        }

        StringBuilder buf = new StringBuilder();
        // The network check comes first, so a cancelled upload with no network still gets the
        // network-failure text.
        if (!AndroidUtils.isNetworkAvailable(BaseDesktopApplication.instance)) {
            buf.append("网络连接失败，文件\"").append(holder.transferTask.getShowName()).append("\"（")
                .append(holder.transferTask.getTotalSize()).append("）上传失败。");
        } else if (holder.transferTask.cancelled) {
            buf.append("中止上传\"").append(holder.transferTask.getShowName()).append("\"（").append(
                holder.transferTask.getTotalSize()).append("） 文件传输失败。");
        } else {
            buf.append("文件\"").append(holder.transferTask.getShowName()).append("\"（").append(
                holder.transferTask.getTotalSize()).append("）上传失败。");
        }

        MessageUtils.sendText(buf.toString(), 6, holder.transferTask.getPeerUin());
        // The task is removed before updateTransferPopup so the popup reflects the removal.
        FileMessageHandler.getInstance().getTaskList().removeTask(holder.transferTask);
        holder.chatFrame.updateTransferPopup();
    }
}
