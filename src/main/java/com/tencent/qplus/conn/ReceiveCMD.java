package com.tencent.qplus.conn;

/**
 * Accept or refuse command for an incoming file. IMLib.acceptRecvFile fills url, lcid, serverIp
 * and serverPort.
 */
public class ReceiveCMD {
    public int connType;
    public int type;
    public String filePath;
    public int sessionId;
    public String peerUin;
    public String guid;

    public String url;
    public String lcid;
    public String serverIp;
    public String serverPort;

    public ReceiveCMD() {
    }
}
