/*
 * Holds the state of one file transfer in either direction: uins, file names, sizes as ready-made
 * strings, progress, flags, and the FileDownloadTask doing the work. Progress is PROGRESS_INIT
 * (-2) before the task is first drawn and PROGRESS_WAITING (-1) while an offer awaits an answer.
 * Values from 0 to 99 mean in progress and 100 means complete. Display text and the peer's avatar
 * are built from these fields on demand.
 */
package com.tencent.android.pad.filetransfer;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.paranoid.utils.SizeFormatter;
import com.tencent.qplus.data.FileMessage;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class FileTransferTask {

    public static final int PROGRESS_WAITING = -1;
    public static final int PROGRESS_INIT = -2;

    /** 文件传输任务会不断分配新的ID */
    private static final AtomicInteger ID_SEQUENCE = new AtomicInteger(10000);

    FileMessage fileMessage;
    private String senderName;

    /** 发送还是接收, true为发送 */
    private boolean sending;
    private String displayName; // 显示的文件名
    public int transferId;
    private String fileName; // 完整的文件名

    private String totalSize; // 文件总大小
    private String transferredSize; // 已经传输的大小

    public String psessionId;
    private String filePath; // 这里存放要发送的文件
    private int progress = PROGRESS_INIT; // 文件进度
    public int retryCount;

    /** 本条任务对应的传输任务 */
    private FileDownloadTask sendTask;

    private String peerUin;
    private String toUin;

    private int fileType = 0; // 文件类型

    /**
     * Read by FileMessageHandler, which ignores messages for a finished task whose status is
     * non-zero.
     */
    private int status; // 任务状态

    private boolean finished = false; // 任务是否已完成

    public boolean cancelled;
    public int receiveType;

    public static int nextId() {
        return ID_SEQUENCE.addAndGet(1);
    }

    public FileTransferTask() {

    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * The isgroup argument is stored in receiveType.
     */
    public FileTransferTask(String toUin, String peerUin, boolean sending,
            int transferTaskId, String filename, int isgroup, int fileType) {
        this.peerUin = peerUin;
        this.toUin = toUin;
        this.sending = sending;
        transferId = transferTaskId;
        fileName = filename;
        receiveType = isgroup;
        this.fileType = fileType;
    }

    /**
     * Builds an incoming task: the message's fromUin becomes the peer, sending is false, and the
     * session id becomes transferId.
     */
    public FileTransferTask(FileMessage fileMessage) {
        this(fileMessage.toUin, fileMessage.fromUin, false,
                fileMessage.sessionId, fileMessage.fileName,
                fileMessage.receiveType, fileMessage.fileType);

        this.fileMessage = fileMessage;

    }

    public FileTransferTask(FileMessage fileMessage, String senderName) {
        this(fileMessage);
        this.fileMessage = fileMessage;
        this.senderName = senderName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public int getProgress() {
        // A sending task never reports a negative value, for example -2 reads as 0, while a
        // receiving task reports the raw value so an offer shows as negative.
        return sending ? (progress > 0 ? progress : 0) : progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPeerUin() {
        return peerUin;
    }

    public String getToUin() {
        return toUin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BuddyHeadDrawable getIcon() {
        BuddyHeadDrawable headImgBitmpa = HeadImgProvider.getInstance()
                .getHeadView(peerUin);
        // The head drawable's progress is set to 100 before it is returned.
        headImgBitmpa.setProgress(100);
        return headImgBitmpa;
    }

    public String getSenderName() {
        // Both a null and an empty name fall back to "未知用户".
        return senderName == null || senderName.equals("") ? "未知用户"
                : senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public String getDescription() {
        String description;
        if (sending) {
            description = "上传  " + getShowName();
        } else {
            description = getSenderName() + " :传送  " + getShowName();
        }
        return description;
    }

    public String getRequestDescription() {
        String description;
        if (sending) {

            // An outgoing task has no request text; the method returns null.
            description = null;
        } else {
            description = getSenderName() + " 向您发送  " + getShowName();
        }
        return description;
    }

    @Override
    public int hashCode() {
        // The hash depends only on transferId. equals is not overridden here, so list contains and
        // remove still match by identity.
        return new Long(transferId).hashCode()
                + "fileMessageSession".hashCode();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        // Only setting true cancels the attached download; setting false just clears the flag.
        this.cancelled = cancelled;
        if (sendTask != null && cancelled) {
            sendTask.setCanceled(true);
            sendTask.cancel();
        }
    }

    public FileDownloadTask getSendTask() {
        return sendTask;
    }

    public void setSendTask(FileDownloadTask sendTask) {
        this.sendTask = sendTask;
    }

    public String getTotalSize() {
        // A sending task measures the file on disk each time; a receiving task uses the stored
        // string; both fall back to "未知".
        if (sending) {
            return (filePath != null ? SizeFormatter
                    .format(new File(filePath)) : "未知");
        } else {
            return totalSize != null ? totalSize : "未知";
        }
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getTransferredSize() {
        return transferredSize != null ? transferredSize : "未知";
    }

    public void setTransferredSize(String transferredSize) {
        this.transferredSize = transferredSize;
    }

    public String getProgressText() {
        // Checks the raw field, so only exactly 100 gives the success text. Otherwise, for example
        // progress 42, transferred "1.2M" and total "3M", the result is "42% 1.2M/3M".
        if (progress == 100) {
            return sending ? "成功上传文件" : "成功接收文件";
        } else {
            return getProgress() + "% " + getTransferredSize() + "/"
                    + getTotalSize();
        }
    }

    public String getShowName() {
        // The display name, when set, takes precedence over the full file name.
        return displayName == null ? fileName : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
