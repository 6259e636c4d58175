package com.tencent.qplus.conn;

/**
 * Request and result of the discussion group natives of IMLib. The natives fill confuin,
 * confnamestr, groupuin and protobytes on return.
 */
public class DiscussPacket {
    /** The account the packet is sent for. */
    public long selfuin;
    public String confuin;
    public int conftype;
    public String groupuin;
    public byte[] strnamebytes;
    public int confnamelen;
    public String confnamestr;
    public String[] uinlist;
    public byte[] msgstr;
    public int msglen;
    public byte[] protobytes;

    public DiscussPacket() {
    }

    public DiscussPacket(long selfuin) {
        this.selfuin = selfuin;
    }
}
