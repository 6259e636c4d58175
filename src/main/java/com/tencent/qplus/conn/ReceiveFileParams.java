package com.tencent.qplus.conn;

/**
 * An incoming file offer as reported by the native layer through IMLib.onReceiveFile.
 */
public class ReceiveFileParams {
    /** 0 file, 1 online picture, 3 voice. */
    public int type;
    public int connType;
    public int cmdType;
    public long fileLen;
    public byte[] filenameBuf;
    public long peerUin;
    public long sendTime;
    public int sessionId;
    public String url;

    public ReceiveFileParams() {
    }
}
