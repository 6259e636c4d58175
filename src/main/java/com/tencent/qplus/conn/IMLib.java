/*
 * Bridges the native connection library and Java in both directions. The static on* methods are
 * the entry points native code calls, and each one forwards to the ImEventListener held in facade.
 * The native methods go the other way: they send messages, files, discussion-group operations and
 * key requests for a given connection handle. facade must be assigned before any callback arrives,
 * because every forwarder dereferences it without a check.
 */
package com.tencent.qplus.conn;

import com.tencent.qplus.log.Logger2;

import java.io.UnsupportedEncodingException;

public class IMLib {

    public static final int BUDDY_STATUS_CHANGE_MSG_CODE = 1;
    public static final int RECEIVE_MSG_MSG_CODE = 2;

    public static void onBuddyStatusChange(int jniInstance, String uin, int status, int clientType) {
        facade.onBuddyStatusChange(jniInstance, uin, status, clientType);
    }

    /**
     * Passes zero for both message time arguments, which the default listener drops anyway.
     */
    public static void onReceiveMsg(int jniInstance, int msgType, int subType, long peerUin, long uin, int pktNo, int seq, long msgId, long timeStamp,
            byte[] content) {
        facade.onFileInfo(jniInstance, msgType, subType, 0L, 0L, peerUin, uin, pktNo, seq, msgId, timeStamp, content);
    }

    public static void onOnlineStatusChange(int jniInstance, int status, int type) {
        facade.onOnlineStatusChange(jniInstance, status, type);
    }

    /**
     * Send-file results reuse the chunk callback with cmdType 0.
     */
    public static void onSendFileResult(int jniInstance, long peerUin, long sequenceId, byte[] sbuffer, long uin, int seq) {
        facade.onChunkReceived(jniInstance, peerUin, sequenceId, sbuffer, uin, seq, 0);
    }

    public static void onReceiveFile(int jniInstance, ReceiveFileParams param) {
        facade.onReceiveFile(jniInstance, param);
    }

    /**
     * Decodes the GBK size and URL bytes from native code and wraps them in receive parameters
     * with type 3 and connType 2.
     */
    public static void onReceiveMobileQQFile(int jniInstance, long pnumber, byte[] filename, byte[] fFileLen, byte[] url) {

        String sfilesize = "0";
        String surl = "";
        // If decoding fails, the size stays "0" and the URL stays empty.
        try {
            sfilesize = new String(fFileLen, "gbk");
            surl = new String(url, "gbk");
        } catch (UnsupportedEncodingException e) {
            Logger2.error("IMLib", e);
        }
        ReceiveFileParams receiveFileParams = new ReceiveFileParams();
        receiveFileParams.type = 3;
        receiveFileParams.connType = 2;
        receiveFileParams.cmdType = 0;
        // Both assignments share one try, so an unparsable size leaves fileLen at 0 and
        // filenameBuf unset.
        try {
            receiveFileParams.fileLen = Long.parseLong(sfilesize);
            receiveFileParams.filenameBuf = filename;
        } catch (Exception e) {

        }
        receiveFileParams.peerUin = pnumber;
        receiveFileParams.url = surl;
        onReceiveFile(jniInstance, receiveFileParams);
    }

    public static void onAVCmd(int jniInstance, int cmdtype, int subtype, long fromuin, byte[] md5) {
        facade.onMessageData(jniInstance, cmdtype, subtype, fromuin, md5);
    }

    /**
     * The connection handle is not forwarded; the listener gets only the command, the sender and
     * the payload.
     */
    public static void onSystemMsg(int jniInstance, int cmdtype, long fromuin, byte[] md5) {
        facade.onDataReceived(cmdtype, fromuin, md5);
    }
    
    public static void onChangeSkey(int jniInstance,String skey) {
    	facade.onMessageNotice(skey);
    }

    /**
     * Assigned from outside; while it is null, every callback above throws NullPointerException.
     */
    public static ImEventListener facade;

    public static native int commitFileTransferResult(int jniInstance, int result, int curstat, int flag);

    // 拔取对讲
    public static native int sendAVCmd(int jniInstance, int cmdType, int subType, long toUin, byte[] content);

    // 创建讨论组
    public static native int createDGroup(int jniInstance, DiscussPacket disP);

    // 讨论组踢人等操作
    public static native int delAndAddMember(int jniInstance, DiscussPacket disP);

    // 获取单个讨论组信息
    public static native int getSingleDGroupInfo(int jniInstance, DiscussPacket disP);

    // 获取讨论组列表
    public static native int getDGroupList(int jniInstance, DiscussPacket disP);

    // 发送讨论组消息
    public static native int sendDGroupMsg(int jniInstance, DiscussPacket disP);

    // 修改讨论组信息
    public static native int modifyDGroupInfo(int jniInstance, DiscussPacket disP);

    public static native int quitDGroup(int jniInstance, DiscussPacket disP);

    public static native int sendUnicodeMsg(int jniInstance, DiscussPacket disP);

    public static native int sendFile(int jniInstance, SendFileParams para);

    public static native int sendMsg(int jniInstance, int type, String to, byte[] content, String groupId, int mask);

    public static native byte[] getBusinessKey(int jniInstance, int index);

    public static native int acceptRecvFile(int jniInstance, ReceiveCMD cmd);

    public static native int refuseRecvFile(int jniInstance, ReceiveCMD cmd);

    public static native int releaseHandle(int jniInstance, int type);

    public static native int sendMultiGroupMask(int jniInstance, String[] uins, String[] groupUins, int[] masks);
    
    public static native int sendGroupMask(int jniInstance, String uin, String groupUin, int mask);


    /**
     * These two take no connection handle and work only on the given bytes and key.
     */
    public static native byte[] encryptMsg(byte[] input, byte[] pkey);

    public static native byte[] decryptMsg(byte[] input, byte[] pkey);

	
}
