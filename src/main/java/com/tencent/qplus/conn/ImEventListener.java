/*
 * Callback contract through which the connection layer reports incoming data, notices, message
 * payloads, file-transfer offers, file info, received chunks, and own or buddy status changes.
 * getSignature is the one method that returns a value to the caller.
 */
package com.tencent.qplus.conn;

public interface ImEventListener {
    void onDataReceived(int cmd, long from, byte[] data);

    void onMessageNotice(String text);

    void onMessageData(int type, int fromType, int command, long timestamp, byte [] data);

    String getSignature(String uin, String cn);

    void onReceiveFile(int type, ReceiveFileParams params);

    void onFileInfo(int targetId, int toId, int sessionId, long from, long to, long session, long fileSize,
                    int fileType, int type, long receiveTime, long extra, byte[] data);

    void onChunkReceived(int type, long from, long sessionId, byte[] data, long offset, int size, int fileType);

    void onOnlineStatusChange(int status, int value3, int value4);
    void onBuddyStatusChange(int uin, String nickname, int faceType, int status);

}
