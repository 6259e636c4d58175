/*
 * Holds the mutable parameters for one outgoing file transfer, which are handed to native
 * sendFile; toString renders them for logging.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.log.Logger2;

import java.io.UnsupportedEncodingException;

public class SendFileParams {
    /**
     * Stamped with wall-clock time when the object is created.
     */
    public long   sendTime = System.currentTimeMillis();
    public String localPath;
    public String peerUin;
    public byte[] filenameBuf;
    public long   fileLen;
    public byte[] md5;
    public int    peerVipLevel;
    public int    peerQQLevel;
    public int    vipLevel;
    public String url;
    public int    type;
    public int    packSize;
    public int resultcode;
	public String errorinfo;
	public long    totalSpace;
	public long    usedSpace;
	public byte[] key;
	public byte[] signature;
	public int cmdType;
	public int sessionId;
	public int connType;
	
    public SendFileParams(){
    	
    }

    /**
     * Decodes filenameBuf and md5 as UTF-8, so both must be non-null. The fields are joined with
     * no separator, e.g. "localPath=/a.jpgcmdType=0".
     */
    @Override
    public String toString(){
    	String filename = "";
    	String sMd5 = "";
    	try {
    		filename = new String(filenameBuf,"utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger2.error("SendFileParams", e);
		}
    	try {
			sMd5 = new String(md5,"utf-8");
		} catch (UnsupportedEncodingException e) {
			Logger2.error("SendFileParams", e);
		}
    	StringBuilder sb = new StringBuilder();
    	sb.append("localPath=").append(localPath)
    	.append("cmdType=").append(cmdType)
    	.append("connType=").append(connType)
    	.append("type=").append(type)
    	.append("peerUin=").append(peerUin)
    	.append("filenameBuf=").append(filename)
    	.append("fileLen=").append(fileLen)
    	.append("md5=").append(sMd5)
    	.append("peerVipLevel=").append(peerVipLevel)
    	.append("vipLevel=").append(vipLevel)
    	.append("peerQQLevel=").append(peerQQLevel)
    	.append("url=").append(url)
    	.append("packSize=").append(packSize)
    	.append("sessionId=").append(sessionId)
    	.append("resultcode=").append(resultcode)
    	.append("errorinfo=").append(errorinfo);
    	return sb.toString();
    }
}
