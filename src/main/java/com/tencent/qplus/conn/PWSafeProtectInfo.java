package com.tencent.qplus.conn;

/**
 * Security protection challenge that the native login fills when the account asks for one.
 */
public class PWSafeProtectInfo {
    /** The protection types offered. */
    public byte[] IDs;
    /** The type selected by default. */
    public byte defID;
    public int coorNum;
    /** Card coordinates as text, or as image bytes when usePic is set. */
    public byte[] cardInfo;
    public String cardNo;
    public String phoneNo;
    public String recvNo;
    public String smsContent;
    public String tips;
    public boolean usePic;
    /** Server time in seconds. */
    public long serverTime;
    public long validTime;
    /** One flag per entry of IDs: 1 when that type cannot be used now. */
    public byte[] isValid;

    public PWSafeProtectInfo() {
    }
}
