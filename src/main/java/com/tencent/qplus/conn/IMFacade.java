/*
 * Static bridge between the handle-based IMLib/CommonLib calls and the app's ImManagerService,
 * carrying data both ways. Inbound callbacks (onReceiveMsg, onReceiveFile, onReceiveAvCmd,
 * onReceiveTextMessage, onReceiveSystemCmd, onBuddyStatusChange) turn raw ids, seconds and byte
 * arrays into ChatMessage, GroupMessage, FileMessage and similar objects, then hand them to
 * messageCallback.addMessage. Outbound helpers build ReceiveCMD, SendFileParams and DiscussPacket
 * objects, pass them to IMLib with the handle from CommonLib.getJNIInstance, and read results back
 * from those objects or from the protobuf bytes. Shared state is the static fields of
 * ImManagerService: instanceRef, sessionReady, buddyList, groupList, userInfo and reporter. Most
 * delivery paths drop data when instanceRef or its referent is null.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.StrangerMessage;
import com.tencent.qplus.data.SystemMessage;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.conn.ConfProtocol.ConfSubCmdMessage;
import com.tencent.qplus.conn.ConfProtocol.ConfSubCmdMessage.ConfInfoItem;
import com.tencent.qplus.conn.ConfProtocol.ConfSubCmdMessage.ConfMember;
import com.tencent.qplus.conn.ConfProtocol.ConfSubCmdMessage.ConfNameItem;
import com.tencent.qplus.conn.ProtoOuterClass.Info;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.BuddyAddMessage;
import com.tencent.qplus.service.BuddyInfoFetcher;
import com.tencent.qplus.service.DiscussInfoExt;
import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.android.pad.im.utils.MessageContentCodec;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.service.SystemInfoExt;
import com.tencent.qplus.service.VideoMessage;
import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Every member is static, so methods carry no per-instance state and may be called directly from
 * callbacks.
 */
public class IMFacade {

    private static final String TAG = "IMFacade";
    /**
     * Connection kinds. CONN_TYPE_ONE selects UTF-8 file names and second-based times in
     * onReceiveFile, and prepareSendFile always uses it; CONN_TYPE_TWO makes onReceiveFile take
     * the url supplied in ReceiveFileParams.
     */
    public static final int CONN_TYPE_NONE = 0;
    public static final int CONN_TYPE_ONE = 1;
    public static final int CONN_TYPE_TWO = 2;
    public static final int CONN_TYPE_THREE = 3;

    public static final int STATUS_CODE_10 = 10;
    public static final int STATUS_CODE_11 = 11;
    public static final int STATUS_CODE_14 = 14;
    public static final int STATUS_CODE_19 = 19;
    public static final int STATUS_CODE_50 = 50;
    public static final int STATUS_CODE_57 = 57;
    public static final int STATUS_CODE_200 = 200;
    public static final int STATUS_CODE_255 = 255;


    /**
     * FLAG_ZERO and FLAG_ONE double as loop start index, success code and mask value in
     * syncGroupMask, and as the two cmdType values set by onReceiveFile.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_ONE_ALT = 1;
    public static final int FLAG_ZERO = 0;
    public static final int FLAG_ZERO_ALT = 0;
    public static final int FLAG_ONE_B = 1;
    /**
     * Values stored in FileMessage.cmdType by onReceiveTextMessage: 11 for the offline-file notice
     * with a size suffix, 12 for plain text.
     */
    public static final int MSG_CMD_11 = 11;
    public static final int MSG_CMD_12 = 12;

    /**
     * Codes read by toClientType; any other code, including CLIENT_TYPE_ZERO, maps to the default
     * client type.
     */
    public static final int CLIENT_TYPE_ZERO = 0;
    public static final int CLIENT_TYPE_WEBQQ = 1409;   //webqq
    public static final int CLIENT_TYPE_PADQQ = 1411;   //padqq
    public static final int CLIENT_TYPE_PHONEQQ = 1223; //phoneqq


    /**
     * onReceiveMsg names only ZERO, ONE and THREE in its switch; types 2 and 11 appear there as
     * literals.
     */
    public static final int MSG_TYPE_ZERO = 0;
    public static final int MSG_TYPE_ONE = 1;
    public static final int MSG_TYPE_TWO = 2;
    public static final int MSG_TYPE_THREE = 3;
    public static final int MSG_TYPE_FOUR = 4;
    public static final int MSG_TYPE_FIVE = 5;
    public static final int MSG_TYPE_SIX = 6;
    public static final int MSG_TYPE_SEVEN = 7;
    public static final int MASK_TYPE_ZERO = 0;
    public static final int MASK_TYPE_ONE = 1;
    public static final int MASK_TYPE_TWO = 2;
    public static final int MASK_TYPE_THREE = 3;
    public static final int MASK_TYPE_FOUR = 4;
    public static final int MASK_TYPE_FIVE = 5;
    public static final int FILE_TYPE_ZERO = 0;
    public static final int FILE_TYPE_ONE = 1;
    public static final int FILE_TYPE_TWO = 2;
    public static final int FILE_TYPE_THREE = 3;
    public static final int FILE_TYPE_FOUR = 4;
    /**
     * Modes for syncGroupMask: MODE_ZERO sends each group's stored mask, MODE_ONE sends mask 0 for
     * every group, and any other value sends mask 1 for every group.
     */
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;

    public static int defaultVersion = 3;
    
    /**
     * 协议类型转换为ClientType
     *
     * @param type type
     * @return ClientType
     */
    public static BuddyInfo.ClientType toClientType(int type) {
        // Unknown codes fall to the default branch, so 1223 gives PhoneQQ while 0 or 9999 gives
        // PCQQ.
        BuddyInfo.ClientType result;
        switch (type) {
            case CLIENT_TYPE_WEBQQ:
                result = BuddyInfo.ClientType.WebQQ;
                break;

            case CLIENT_TYPE_PADQQ:
                result = BuddyInfo.ClientType.PADQQ;
                break;

            case CLIENT_TYPE_PHONEQQ:
                result = BuddyInfo.ClientType.PhoneQQ;
                break;

            default:
                result = BuddyInfo.ClientType.PCQQ;
                break;

        }

        return result;
    }

    /**
     * 在线好友发送文件内部接口
     *
     * @param callUin    callUin
     * @param psessionid psessionid
     * @param receType   receType
     * @param sign       sign
     * @param fileName1  fileName1
     * @param sessionid  sessionid
     * @param peerUin    peerUin
     * @return String
     */
    public static String getFileUrl(String callUin, String psessionid, int receType, String sign, String fileName1, int sessionid, String peerUin) {
        //3,fileTypeofLid
        return buildFileUrl(callUin, psessionid, receType, 3, sign, fileName1, sessionid, peerUin);
    }

    /**
     * 离线文件接收内部接口
     *
     * @param callUin    callUin
     * @param psessionid psessionid
     * @param receType   receType
     * @param sign       sign
     * @param guid       guid
     * @param sessionid  sessionid
     * @param peerUin    peerUin
     * @return String
     */
    public static String acceptRecvFile(String callUin, String psessionid, int receType, String sign, String guid, int sessionid, String peerUin) {
        // Passes fileTypeofLid 0. On a non-1 receType this is the one branch that puts serverIp,
        // serverPort and the URL-encoded guid into the path.
        return buildFileUrl(callUin, psessionid, receType, 0, sign, guid, sessionid, peerUin);
    }

    /**
     * fileTypeofLid 1 is a picture, so guid must contain a '.'. buildFileUrl cuts it at the first
     * dot, and with no dot substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String getRecvFileUrl(String callUin, String psessionid, int receType, String sign, String guid, int sessionid, String peerUin) {
        //1,fileTypeofLid (gpic)
        return buildFileUrl(callUin, psessionid, receType, 1, sign, guid, sessionid, peerUin);
    }

    /**
     * fileTypeofLid 2 with session id fixed at 0. The guid-has-a-dot rule from buildFileUrl
     * applies here too.
     */
    public static String acceptRecvCFace(String callUin, String psessionid, int receType, String sign, String guid, String peerUin) {
        //2,fileTypeofLid (cface)
        return buildFileUrl(callUin, psessionid, receType, 2, sign, guid, 0, peerUin);
    }

    /**
     * Fills a ReceiveCMD and calls IMLib.acceptRecvFile on it. On a zero return it reads url,
     * lcid, serverIp and serverPort back from the same object. When receType is 1 the returned url
     * is used as is; otherwise a path is assembled from the caller uin, peer uin, lcid and a
     * type-specific tail ending in ?psessionid=.
     */
    private static String buildFileUrl(String callUin, String psessionid, int receType, int fileTypeofLid, String sign, String guid, int sessionid, String peerUin) {
        // Returned whenever the accept call reports a non-zero result.
        String defaultValue = "http://files.messenger.example";
        // Each IMLib call needs the handle tied to the calling account's uin.
        int jniInstance = CommonLib.getJNIInstance(callUin);
        ReceiveCMD receiveCMD = new ReceiveCMD();
        receiveCMD.connType = receType;
        receiveCMD.type = fileTypeofLid;
        receiveCMD.filePath = sign;
        receiveCMD.sessionId = sessionid;
        receiveCMD.peerUin = peerUin;

        // Picture types rewrite the guid to "test" plus the part before the first dot. For example
        // "ab12.jpg" becomes "testab12". The unmodified guid is still used when URL-encoding the
        // path below.
        if (fileTypeofLid == 2 || fileTypeofLid == 1) {
            //图片
            receiveCMD.guid = "test" + guid.substring(0, guid.indexOf("."));
        }

        String result;
        // Zero is success; anything else skips straight to the default value.
        if (IMLib.acceptRecvFile(jniInstance, receiveCMD) == 0) {
            // For receType 1 the url comes entirely from the accept call, and no path is built.
            if (receType == 1) {
                result = receiveCMD.url;
            } else {
                StringBuilder sb = new StringBuilder();
                // URLEncoder.encode declares UnsupportedEncodingException. If it is thrown, it is
                // only logged, and whatever sb holds at that point becomes the result.
                try {
                    // Type 0 (offline file) places lcid, server ip, server port and the UTF-8
                    // URL-encoded guid in the path.
                    if (fileTypeofLid == 0) {
                        sb = new StringBuilder("http://files.messenger.example");
                        sb.append("/").append(callUin).append("/").append(peerUin).append("/").append(receiveCMD.lcid)
                                .append("/0/12323").append("/").append(receiveCMD.serverIp).append("/").append(receiveCMD.serverPort)
                                .append("/1/f/9142/").append(URLEncoder.encode(guid, "UTF-8")).append("?psessionid=").append(psessionid);
                        sb = new StringBuilder("http://files.messenger.example");
                        sb.append("/").append(callUin).append("/").append(peerUin).append("/").append(receiveCMD.lcid).
                                append("/0/12323").append("/").append(receiveCMD.serverIp).append("/").append(receiveCMD.serverPort)
                                .append("/1/f/9142/").append(URLEncoder.encode(guid, "UTF-8")).append("?psessionid=").append(psessionid);
                    } else if (fileTypeofLid == 2) {
                        // Type 2 (cface) builds its tail from fixed segments only. It does not use
                        // guid, serverIp or serverPort.
                        sb = new StringBuilder("http://files.messenger.example");
                        sb.append("/").append(callUin).append("/").append(peerUin).append("/").append(receiveCMD.lcid)
                                .append("/0/12323/5/c/").append("%d").append("/").append("%s")
                                .append("?psessionid=").append(psessionid);
                    } else if (fileTypeofLid == 1) {
                        // Type 1 (picture) appends the encoded guid after fixed segments and does
                        // not include the server address.
                        sb = new StringBuilder("http://files.messenger.example");
                        sb.append("/").append(callUin).append("/").append(peerUin).append("/").append(receiveCMD.lcid).
                                append("/0/12323/5/p/5416/").append(URLEncoder.encode(guid, "UTF-8")).append("?psessionid=").append(psessionid);
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger2.exception(TAG, e);
                }
                // Type 3 from getFileUrl matches no branch here, so with a receType other than 1
                // the result is an empty string.
                result = sb.toString();
            }

        } else {
            // Non-zero accept result: callers receive the fixed base address rather than null.
            result = defaultValue;
        }

        // Only the receType 1 picture case releases the session handle here. All other
        // combinations leave it held after returning.
        if (receType == 1 && fileTypeofLid == 1) {
            IMLib.releaseHandle(jniInstance, receiveCMD.sessionId);
        }

        return result;
    }

    /**
     * 拒绝接收文件即让ImdCore忽略该文件
     *
     * @param callUin   callUin
     * @param sessionid sessionid
     * @return int
     */
    public static int refuseRecvFile(String callUin, int sessionid) {
        // The session handle is released after the refusal whatever refuseRecvFile returns. The
        // refusal's own result is what gets returned.
        int jniHandle = CommonLib.getJNIInstance(callUin);
        ReceiveCMD receiveCMD = new ReceiveCMD();
        receiveCMD.sessionId = sessionid;
        int result = IMLib.refuseRecvFile(jniHandle, receiveCMD);
        IMLib.releaseHandle(jniHandle, sessionid);
        return result;
    }

    /**
     * Same shape as refuseRecvFile: report the result, always release the session handle, and
     * return IMLib's code.
     */
    public static int commitFileTransferResult(String callUin, int type, int sessionid, int result) {
        int jniHandle = CommonLib.getJNIInstance(callUin);
        int retValue = IMLib.commitFileTransferResult(jniHandle, type, sessionid, result);
        IMLib.releaseHandle(jniHandle, sessionid);
        return retValue;
    }

    /**
     * 发送文件
     *
     * @param callUin      callUin
     * @param peerUin      peerUin
     * @param sendFileSize sendFileSize
     * @param fileName     fileName
     * @param filePath     filePath
     * @param md5Digest    md5Digest
     * @param clientType   clientType
     * @param clientVIP    clientVIP
     * @param vipFlag      vipFlag
     * @param fileType     fileType
     * @return SendFileParams
     */
    public static SendFileParams prepareSendFile(String callUin, String peerUin, long sendFileSize,
                                                 String fileName, String filePath, byte[] md5Digest, int clientType, int clientVIP, int vipFlag, int fileType) {
        // Fills SendFileParams and passes them to IMLib.sendFile, whose return value is not
        // checked. The same object is returned so the caller can read whatever the call stored in
        // it.
        int jniInstance = CommonLib.getJNIInstance(callUin);
        SendFileParams sendFileParams = new SendFileParams();
        // Outgoing files always use connection type one. That is why the name is encoded as UTF-8
        // below, matching the UTF-8 decode onReceiveFile uses for that type.
        sendFileParams.connType = CONN_TYPE_ONE;
        sendFileParams.fileLen = sendFileSize;
        try {
            // UTF-8 is a required charset, but if the exception were raised, filenameBuf would
            // keep its default value.
            sendFileParams.filenameBuf = fileName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.exception(TAG, e);
        }

        // Stamped in milliseconds at preparation time.
        sendFileParams.sendTime = System.currentTimeMillis();
        sendFileParams.localPath = filePath;
        sendFileParams.type = fileType;
        sendFileParams.peerUin = peerUin;
        // Parameters map across names as they stand: clientType goes to peerQQLevel, clientVIP to
        // peerVipLevel and vipFlag to vipLevel.
        sendFileParams.peerQQLevel = clientType;
        sendFileParams.peerVipLevel = clientVIP;
        sendFileParams.vipLevel = vipFlag;
        sendFileParams.md5 = md5Digest;

        IMLib.sendFile(jniInstance, sendFileParams);
        return sendFileParams;
    }

    public static void onBuddyStatusChange(int callType, String buddyUin, int status, int clientType) {
        // A null uin means the callback's instance id matches no logged-in account, and the update
        // is dropped.
        String uin = CommonLib.getUinByInstance(callType);
        if (uin != null) {
            if (ImManagerService.instanceRef != null) {
                ImManagerService imService = ImManagerService.instanceRef.get();
                // Status changes are applied only while the service exists and getImStatus() is at
                // least 100; below that they are discarded, not queued.
                if (imService != null && imService.getImStatus() >= 100) {
                    BuddyStatus buddyStatus = new BuddyStatus();
                    buddyStatus.buddyUin = buddyUin;
                    buddyStatus.status = status;
                    buddyStatus.clientType = clientType;

                    // The buddy list is updated first, so the two notifications below observe the
                    // new status. updateOnlineStatus returns the affected BuddyInfo entries that
                    // are pushed afterwards.
                    BuddyInfo[] buddyInfos = ImManagerService.buddyList.updateOnlineStatus(buddyStatus);

                    imService.onBuddyStatusChanged(buddyUin);

                    imService.updateBuddyInfos(buddyInfos);
                }
            }
        }
    }

    /**
     * 在线状态改变
     *
     * @param callType callType
     * @param cmd      cmd
     * @param sendFlag sendFlag
     */
    public static void onOnlineStatusChange(int callType, int cmd, int sendFlag) {
        // Unknown instances are ignored, and among known ones only cmd 20 has an effect.
        // ConnectionStatusNotifier is posted through MainHandler rather than run on the calling
        // thread.
        String uin = CommonLib.getUinByInstance(callType);
        if (uin != null) {
            if (cmd == 20) {
                MainHandler.post(new ConnectionStatusNotifier(cmd, sendFlag));
            }
        }
    }


    /**
     * send chat message 发出聊天消息
     *
     * @param chatMessage chatMessage
     */
    public static void sendChatMessage(ChatMessage chatMessage) {
        // Sending is delegated to SendMessageTask with the service's application context, so this
        // method itself does no network work.
        SendMessageTask sendMessageTask = new SendMessageTask(ImManagerService.appContext, chatMessage);
        sendMessageTask.execute();
    }

    public static void dispatchMessage(ChatMessage message) {
        // showType is set before the readiness check, so it is changed even when the message is
        // then dropped.
        message.showType = 8;

        // Delivery needs the service reference, its referent and sessionReady all non-null;
        // otherwise the message is silently lost.
        if (ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null && ImManagerService.sessionReady != null) {
            ImManagerService.instanceRef.get().messageCallback.addMessage(message);
        }
    }

    /**
     * on receive message 接收消息
     *
     * @param arg          arg
     * @param msgType      msgType
     * @param subType      subType
     * @param toUin        toUin
     * @param fromUin      fromUin
     * @param msgId        msgId
     * @param timeSeconds  timeSeconds
     * @param nickName     group code
     * @param unusedLid    group uin
     * @param contentsByte contentsByte
     */

    public static void onReceiveMsg(int arg, int msgType, int subType, long toUin, long fromUin, int msgId, int timeSeconds, long nickName
            , long unusedLid, byte[] contentsByte) {
        // Only discuss messages (type 3) are logged in detail. The log reads contentsByte.length,
        // so the array must be non-null for that type.
        if (msgType == MSG_TYPE_THREE) {
            Logger2.debug("DiscussTag", "type:" + msgType + ",serviceType:" + subType + ",toUin:" + toUin + ",fromUin:" + fromUin + ",msgId:" + msgId + ",sendTime:" + timeSeconds + ",groupCode:" + nickName + ",groupUin:" + unusedLid + ",msglen:" + contentsByte.length);
        }

        // Messages addressed to an instance with no known uin are dropped before any type
        // dispatch.
        String selfUin = CommonLib.getUinByInstance(arg);
        if (selfUin != null) {
            switch (msgType) {
                case MSG_TYPE_ZERO:
                    // The cast to long happens before the multiply. Without it, 3,000,000 seconds
                    // times 1000 would overflow the int range (2,147,483,647) instead of giving
                    // 3,000,000,000 ms.
                    onChatMessage(subType, toUin, fromUin, msgId, (long) (timeSeconds) * 1000, nickName, unusedLid, contentsByte);
                    break;
                case MSG_TYPE_ONE:
                    onGroupMessage(toUin, fromUin, msgId, (long) (timeSeconds) * 1000, nickName, unusedLid, contentsByte);
                    break;
                case 11:
                    // Type 11 goes straight to the stranger path with cmd 4. onStrangerMessage
                    // still reroutes it to onChatMessage if the sender is a known buddy.
                    onStrangerMessage(4, subType, toUin, fromUin, msgId, (long) (timeSeconds) * 1000, nickName, unusedLid, contentsByte);
                    break;
                case MSG_TYPE_THREE:
                    // The group-code argument fills both the functionFlag and lid parameters, so
                    // the DiscussMessage carries the same id in both fields.
                    onDiscussMessage(toUin, fromUin, msgId, (long) (timeSeconds) * 1000, nickName, nickName, contentsByte);
                    break;
                case 2:
                    // Uins become strings, msgId becomes the message type, and nickName is
                    // narrowed to int to serve as the hint index.
                    onBuddyAddMessage(msgId, Long.toString(fromUin), Long.toString(toUin), contentsByte, (int) nickName);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * add for audio video
     *
     * @param callType         call type
     * @param sendFlag         cmd
     * @param sessionId        sessionid
     * @param peerUin          peerUin
     * @param contentsByte     buf
     */
    public static void onReceiveAvCmd(int callType, int sendFlag, int sessionId, long peerUin, byte[] contentsByte) {
        // AV commands from senders not in the buddy list are dropped.
        BuddyInfo buddyInfo = ImManagerService.buddyList.findBuddyInfo(Long.toString(peerUin));
        if (buddyInfo != null) {
            String toUin = CommonLib.getUinByInstance(callType);
            String fromUin = String.valueOf(peerUin);
            VideoMessage videoMessage = new VideoMessage(0, fromUin, toUin, false, System.currentTimeMillis(), System.currentTimeMillis(), sessionId, contentsByte, sendFlag);
            // Frames the payload as three 4-byte big-endian ints (sendFlag, sessionId, payload
            // length) followed by the payload. For example, a 5-byte payload yields a 17-byte
            // array.
            ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[contentsByte.length + 12]);
            byteBuffer.putInt(sendFlag);
            byteBuffer.putInt(sessionId);
            byteBuffer.putInt(contentsByte.length);
            byteBuffer.put(contentsByte);

            // Replaces the raw bytes given to the VideoMessage constructor with the framed copy.
            videoMessage.contentsByte = byteBuffer.array();

            Logger2.info("Test", "onReceiveAVCmd cmd:" + Integer.toHexString(sendFlag) + "peerUin:" + peerUin + "sessionId:" + sessionId + "length:" + contentsByte.length);


            if (ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null) {
                ImManagerService.instanceRef.get().messageCallback.addMessage(videoMessage);
            }
        }
    }


    /**
     * 接收到文件回调
     *
     * @param callType         callType
     * @param receiveFileParams receiveFileParams
     */
    public static void onReceiveFile(int callType, ReceiveFileParams receiveFileParams) {
        String toUin, fileName;

        BuddyInfo buddyInfo = ImManagerService.buddyList.findBuddyInfo(Long.toString(receiveFileParams.peerUin));
        // An unknown sender is only logged; the block below then skips all handling.
        if (buddyInfo == null) {
            Logger2.error(TAG, "bi is null");
        }

        if (buddyInfo != null) {
            toUin = CommonLib.getUinByInstance(callType);
            long sendTime = receiveFileParams.sendTime;

            // Type 1 is an online picture. It is downloaded by DownloadOnlinePicTask and produces
            // no FileMessage here.
            if (receiveFileParams.type == 1) {
                DownloadOnlinePicTask downloadPicTask = new DownloadOnlinePicTask
                        (ImManagerService.instanceRef.get().getApplicationContext(), receiveFileParams, toUin);
                downloadPicTask.execute();
            } else if (receiveFileParams.type == 0 || receiveFileParams.type == 3) {
                FileMessage fileMessage = new FileMessage(0, String.valueOf(receiveFileParams.peerUin),
                        toUin, false, sendTime, receiveFileParams.sessionId, null, receiveFileParams.type);

                fileMessage.fileSize = receiveFileParams.fileLen;
                // Any non-zero cmdType collapses to FLAG_ONE.
                if (receiveFileParams.cmdType == 0)
                {
                    fileMessage.cmdType = FLAG_ZERO;
                }
                else {
                    fileMessage.cmdType= FLAG_ONE;
                }

                fileMessage.receiveType = receiveFileParams.connType;

                // For connection type one, sendTime arrives in seconds and is scaled in place. For
                // example, 1,000 becomes 1,000,000 ms.
                if (receiveFileParams.connType == CONN_TYPE_ONE) {
                    //sendtime是以秒来承载的
                    fileMessage.messageTimeMillseconds *= 1000;
                }

                try {
                    // Name charset depends on connType: 0 and 2 decode as GBK, 1 as UTF-8, and any
                    // other value leaves fileName unset.
                    if (receiveFileParams.connType == 0 || receiveFileParams.connType == 2) {
                        fileName = new String(receiveFileParams.filenameBuf, "GBK");
                        fileMessage.fileName = fileName;
                    } else if (receiveFileParams.connType == 1) {
                        fileName = new String(receiveFileParams.filenameBuf, "UTF-8");
                        fileMessage.fileName = fileName;
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger2.exception(TAG, e);
                }

                Logger2.info("Test", fileMessage.fileName + "connType:" + receiveFileParams.connType + "sessionId:" + receiveFileParams.sessionId + "fileMessage.fileType==========" + fileMessage.fileType);

                // The text form is encoded from the message alone, with no content parts.
                fileMessage.contentsText = MessageContentCodec.encodeContents((Message) fileMessage, (MessageContent[]) null);

                // A voice file is an online (connType 1) type 0 file whose name ends in .amr,
                // case-insensitively. For example, "Note.AMR" qualifies.
                boolean isOnlineVoiceFile = (receiveFileParams.type == 0 && receiveFileParams.connType == 1
                        && fileMessage.fileName.toLowerCase().endsWith(".amr"));
                // Type 3 files and voice files are downloaded right away and reported as event 11,
                // instead of being offered to the user. The session id string serves as both
                // request id and psessionid.
                if (receiveFileParams.type == 3 || isOnlineVoiceFile) {
                    ImManagerService.reporter.onEventCode((short) 11);

                    String requestId = receiveFileParams.sessionId + "";
                    String requestUrl;
                    // Connection type two already carries its url. Otherwise type 3 uses
                    // getFileUrl (fileTypeofLid 3) and voice uses acceptRecvFile (fileTypeofLid
                    // 0), both with a null sign.
                    if (receiveFileParams.connType == CONN_TYPE_TWO) {
                        requestUrl = receiveFileParams.url;
                    } else if (receiveFileParams.type == 3) {
                        requestUrl = getFileUrl(fileMessage.toUin,
                                requestId, fileMessage.receiveType, null, fileMessage.fileName, receiveFileParams.sessionId, fileMessage.fromUin);
                    } else {
                        requestUrl = acceptRecvFile(fileMessage.toUin,
                                requestId, fileMessage.receiveType, null, fileMessage.fileName, receiveFileParams.sessionId, fileMessage.fromUin);
                    }

                    VoiceFileDownloadTask voiceFileDownloadTask = new VoiceFileDownloadTask
                            (ImManagerService.instanceRef.get().
                                            getApplicationContext(),
                                    fileMessage, requestId, requestUrl);
                    voiceFileDownloadTask.execute();
                } else {
                    // Ordinary files go straight to the message callback for the user to accept or
                    // refuse.
                    if (ImManagerService.instanceRef != null) {
                        ImManagerService.instanceRef.get().messageCallback.addMessage(fileMessage);
                    }
                }
            }
        }
    }

    /**
     * @param type           type
     * @param fromUin        fromUin
     * @param toUin          toUin
     * @param contentByteArr verify text
     * @param addBuddyByte   hint index
     */
    private static void onBuddyAddMessage(int type, String fromUin, String toUin, byte[] contentByteArr, int addBuddyByte) {
        // Indexed by addBuddyByte; the empty slots at 2 and 4 yield an empty hint.
        String[] hintMessage = new String[]{"added_buddy_sig", "verify_required", "",
                "verify_pass_add", "", "verify_pass", "verify_rejected"};
        Logger2.info("buddyAdd", "is:" + addBuddyByte);
        String verify = "";
        try {
            if (contentByteArr != null) {
                // Verification text is decoded as GBK. A null array keeps it as the empty string.
                verify = new String(contentByteArr, "GBK");
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.debug(TAG, e.toString());
        }

        // Out-of-range indexes give an empty hint instead of throwing. For example, 1 gives
        // "verify_required", while 7 or -1 gives "".
        String hint = (addBuddyByte >= 0 && addBuddyByte < hintMessage.length) ? hintMessage[addBuddyByte] : "";
        // The recipient is taken from ImManagerService.userInfo, and the final "1" is passed
        // through as given.
        BuddyAddMessage buddyAddMessage = new BuddyAddMessage(type, fromUin, ImManagerService.userInfo.getUin(), System.currentTimeMillis(), hint, verify, "1");

        StrangerInfoExt strangerInfo = new StrangerInfoExt();
        // BuddyInfoFetcher fills strangerInfo asynchronously. The listener is attached before
        // execute so BuddyAddTask receives both the message and that same info object.
        AsyncTask2<BaseQQInfo, Void> task = BuddyInfoFetcher.fetch(buddyAddMessage.getFromUin(), ImManagerService.userInfo, strangerInfo);
        task.setListener(new BuddyAddTask(buddyAddMessage, strangerInfo));
        task.execute();
    }

    private static void onGroupMessage(long toUin, long senderUin, int msgId, long timeMillseconds, long functionFlag, long lid, byte[] contentsByte) {
        // functionFlag holds the group code. Messages for groups missing from groupList are
        // dropped.
        GroupInfo groupInfo = ImManagerService.groupList.findGroupInfo(Long.toString(functionFlag));
        if (groupInfo != null) {
            // Echoes of the user's own messages are skipped.
            if (!ImManagerService.userInfo.getUin().equals(Long.toString(senderUin))) {
                GroupMessage groupMessage = new GroupMessage(msgId, 0, Long.toString(lid), Long.toString(toUin),
                        false, timeMillseconds, Long.toString(functionFlag), Long.toString(senderUin));
                groupMessage.contentsByte = contentsByte;

                if (ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null && ImManagerService.sessionReady != null) {
                    ImManagerService.instanceRef.get().messageCallback.addMessage(groupMessage);
                }
            }
        }
    }

    /**
     * Unlike group messages, discuss messages are not checked against any list. Only the user's
     * own messages are filtered out.
     */
    private static void onDiscussMessage(long toUin, long senderUin, int msgId, long timeMillseconds, long functionFlag, long lid, byte[] msg) {
        if (!ImManagerService.userInfo.getUin().equals(Long.toString(senderUin))) {
            DiscussMessage discussMessage = new DiscussMessage(msgId, 0, Long.toString(lid), Long.toString(toUin),
                    false, timeMillseconds, Long.toString(functionFlag), Long.toString(senderUin));
            discussMessage.contentsByte = msg;

            if (ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null && ImManagerService.sessionReady != null) {
                ImManagerService.instanceRef.get().messageCallback.addMessage(discussMessage);
            }

            // Event 2 is counted even when the service is not ready and the message was not
            // delivered.
            ImManagerService.reporter.onEventCode((short) 2);
        }
    }

    private static void onChatMessage(int subType, long toUin, long senderUin, int msgId, long timeMillseconds, long nickName, long unuseLid, byte[] contentsByte) {
        // Unknown senders go to the stranger path with cmd 0. onStrangerMessage tests the same
        // list with the opposite condition, so the two methods do not recurse into each other.
        BuddyInfo buddyInfo = ImManagerService.buddyList.findBuddyInfo(Long.toString(senderUin));
        if (buddyInfo == null) {
            onStrangerMessage(0, subType, toUin, senderUin, msgId, timeMillseconds, nickName, unuseLid, contentsByte);
        } else {
            // The recipient is always the logged-in user, not toUin.
            ChatMessage message = new ChatMessage(msgId, 0, Long.toString(senderUin), ImManagerService.userInfo.getUin(), false, timeMillseconds);

            // The payload is attached and the chat peer set only when the service is ready.
            // setChatUin runs before addMessage so the callback sees the current peer.
            if (ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null && ImManagerService.sessionReady != null) {
                message.contentsByte = contentsByte;
                //设置当前聊天的对象。
                ImManagerService.instanceRef.get().setChatUin(String.valueOf(senderUin));
                ImManagerService.instanceRef.get().messageCallback.addMessage(message);
            }
        }
    }

    private static void onStrangerMessage(int cmd, int subType, long toUin, long senderUin, int msgId,
                                          long timeMillseconds, long nickName, long unuseLid, byte[] contentsByte) {
        // A sender who is a buddy is handed back to onChatMessage, so buddy messages arriving as
        // type 11 still become ChatMessages.
        BuddyInfo buddyInfo = ImManagerService.buddyList.findBuddyInfo(Long.toString(senderUin));
        if (buddyInfo != null) {
            onChatMessage(subType, toUin, senderUin, msgId, timeMillseconds, nickName, unuseLid, contentsByte);
        } else {
            // Own messages are dropped, and event 3 below is counted only for messages from
            // others.
            if (!ImManagerService.userInfo.getUin().equals(Long.toString(senderUin))) {
                StrangerMessage strangerMessage = new StrangerMessage(msgId, 0, cmd, subType,
                        Long.toString(unuseLid), Long.toString(senderUin), Long.toString(toUin),
                        false, timeMillseconds);

                // The stranger uin is recorded before delivery, and only when the service and
                // session are ready.
                if (ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null && ImManagerService.sessionReady != null) {
                    ImManagerService.instanceRef.get().setStrangerUin(Long.toString(senderUin));
                    strangerMessage.contentsByte = contentsByte;
                    ImManagerService.instanceRef.get().messageCallback.addMessage(strangerMessage);
                }

                ImManagerService.reporter.onEventCode((short) 3);
            }
        }
    }

    public static int syncGroupMask(Context context, String callUin, int type, GroupListExt groupExt, boolean resync) {
        GroupMaskData groupMaskData;
        List<GroupInfo> groupList = groupExt.getGroupList();
        // Array sizes come from the first getGroupList call. The MODE_ZERO loop iterates a second
        // call, so both must return lists of the same size. An empty list still sends zero-length
        // arrays.
        int len = groupList.size();
        String[] gUin = new String[len];
        String[] gCode = new String[len];
        int[] gMask = new int[len];
        String uin = callUin;
        int handler = CommonLib.getJNIInstance(uin);
        // Starts at 1. Outside MODE_ZERO this value becomes the mask for every group unless
        // MODE_ONE lowers it to 0.
        int errorCode = IMFacade.FLAG_ONE;
        if (type == IMFacade.MODE_ZERO) {
            // resync builds fresh mask data with loadFromSp; otherwise the data cached on groupExt
            // is reused.
            if (resync) {
                groupMaskData = new GroupMaskData();
                groupMaskData.loadFromSp(context, uin, groupExt.getGroupList());
            } else {
                groupMaskData = groupExt.groupMaskData;
            }

            int[] gMaskLocal = gMask;
            int pos = IMFacade.FLAG_ZERO;
            for (GroupInfo group : groupExt.getGroupList()) {
                gUin[pos] = group.getGroupUin();
                gCode[pos] = group.getGroupCode();
                gMaskLocal[pos] = groupMaskData.getSigGroupMaskValue(gUin[pos]);
                pos++;
            }
            // The new mask data is stored on groupExt only when the call returns 0, so a failed
            // sync keeps the previous data.
            errorCode = IMLib.sendMultiGroupMask(handler, gUin, gCode, gMask);
            if (errorCode == IMFacade.FLAG_ZERO) {
                groupExt.groupMaskData = groupMaskData;
            }
        } else {
            // Here errorCode is the mask value, not a result: 0 for MODE_ONE, 1 for any other
            // mode. It is overwritten by the call's result below.
            if (type == IMFacade.MODE_ONE) {
                errorCode = IMFacade.FLAG_ZERO;
            }
            int pos = IMFacade.FLAG_ZERO;
            for (GroupInfo group : groupList) {
                gUin[pos] = group.getGroupUin();
                gCode[pos] = group.getGroupCode();
                gMask[pos] = errorCode;
                pos++;
            }
            errorCode = IMLib.sendMultiGroupMask(handler, gUin, gCode, gMask);
        }
        return errorCode;
    }

    public static int sendSingleGroupMaskChange(String callUin, String gUin, int mask) {
        String uin = callUin;
        Logger2.debug(TAG, "start sendSingleGroupMaskChange");
        // groupList must hold an entry for gUin; otherwise getGroupCode is called on null and
        // throws NullPointerException.
        String gCode = ImManagerService.groupList.getGroupInfo(gUin).getGroupCode();
        int handler = CommonLib.getJNIInstance(uin);
        return IMLib.sendGroupMask(handler, gUin, gCode, mask);
    }

    public static int sendAvCmd(String callUin, int cmd, int sessionId, long peerUin, byte[] buf) {
        // The handle comes from the logged-in user's uin in ImManagerService.userInfo.
        int callType = CommonLib.getJNIInstance(ImManagerService.userInfo.getUin());
        return IMLib.sendAVCmd(callType, cmd, sessionId, peerUin, buf);
    }

    /**
     * @param callUin   callUin
     * @param senderUin 接收方Uin
     * @param lid       发送方Uin
     * @param srcByte   文字
     * @param fileSize  文件大小
     * @param isOffSMsg 是否离线
     * @param msgCmd    msgCmd
     */
    public static void onReceiveTextMessage(int callUin, long senderUin, long lid, byte[] srcByte, long fileSize, int isOffSMsg, int msgCmd) {
        try {
            //消息有两种，一种是离线消息，一种是我们的文件发送提示
            FileMessage fileMessage;
            // The offline notice gets a size suffix. For example, text "a.txt" with fileSize 2048
            // becomes "a.txt(2.0KB)" and cmdType 11; other messages keep the raw text with cmdType
            // 12.
            if (isOffSMsg == FLAG_ONE) {
                String sizeText = formatFileSize(fileSize);
                String fileMsgText = new String(srcByte, "UTF-8") + "(" + sizeText + ")";
                // lid fills the sender slot and senderUin the recipient slot, matching the
                // parameter notes. msgCmd goes into the last constructor argument.
                fileMessage = new FileMessage(FileMessage.generateMsgId(),
                        String.valueOf(lid), String.valueOf(senderUin), false,
                        System.currentTimeMillis(), 0, fileMsgText, msgCmd);
                fileMessage.cmdType = MSG_CMD_11;
            } else {
                fileMessage = new FileMessage(FileMessage.generateMsgId(),
                        String.valueOf(lid), String.valueOf(senderUin), false,
                        System.currentTimeMillis(), 0, new String(srcByte, "UTF-8"), msgCmd);
                fileMessage.cmdType = MSG_CMD_12;
            }
            // contentsByte is produced by re-encoding fileMessage.contents as UTF-8
            // offline-message bytes.
            fileMessage.contentsByte = MsgEncoder.encodeOfflineMessages(fileMessage.contents, "UTF-8", null);
            if (ImManagerService.instanceRef != null) {
                ImManagerService imService = ImManagerService.instanceRef.get();
                if (imService != null) {
                    // The chat peer is set to the sender before delivery. Unlike the buddy paths,
                    // no sessionReady check is made.
                    imService.setChatUin(String.valueOf(lid));
                    imService.messageCallback.addMessage(fileMessage);
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.exception(TAG, e);
        }
    }

    /**
     * 退出讨论组
     *
     * @param lid   lid
     * @param group  group
     * @return int
     */
    public static int quitDiscussGroup(long lid,DiscussInfo group){

        // The packet takes the discuss uin and type from the group.
        DiscussPacket discussPacket =  new DiscussPacket();
        discussPacket.confuin = group.getUin();
        discussPacket.conftype = group.getDiscussType();

        String gsu = group.getSubgroupuin();
        // A subgroup uin is copied only when it is longer than one character, so null, "" or a
        // single character such as "0" leaves groupuin at its default.
        if(gsu!=null && gsu.length()>1){
            discussPacket.groupuin = gsu;
        }

        // The handle is looked up from lid turned into a string.
        return IMLib.quitDGroup(CommonLib.getJNIInstance(""+lid), discussPacket);
    }

    /**
     * 创建讨论组
     *
     * @param lid    lid
     * @param typ    类型
     * @param subuin subuin
     * @param dname  默认为"普通讨论组"
     * @param uins   uins
     * @return DiscussInfo DiscussInfo
     */
    public static DiscussInfo createDiscussGroup(long lid,int typ,String subuin,String dname,String[] uins){
        DiscussPacket dp = new DiscussPacket(lid);

        // This value is replaced by typ a few lines below.
        dp.conftype = 1;

        // Null or empty names get a fixed default name.
        if(dname==null || dname.length()<1){
            dname = "普通讨论组";
        }

        dp.conftype = typ;
        dp.groupuin = subuin;
        try {
            // GBK bytes, falling back to the platform default charset. confnamelen counts bytes,
            // not characters, so the five-character default name gives 10.
            dp.strnamebytes = dname.getBytes("GBK");
        } catch (Exception e) {
            dp.strnamebytes = dname.getBytes();
        }
        dp.confnamelen = dp.strnamebytes.length;

        dp.uinlist = uins;
        int errcode = IMLib.createDGroup(CommonLib.getJNIInstance(""+lid), dp);
        // Failure is reported as a RuntimeException carrying the code, unlike the other discuss
        // helpers, which return the code.
        if(errcode!=0){
            throw new RuntimeException("errcode : "+errcode);
        }

        // confuin, confnamestr and groupuin are read back from the packet after the call. confuin
        // serves as both uin and discuss code.
        DiscussInfo result = new DiscussInfo();
        result.setUin(dp.confuin);
        result.setDiscussCode(dp.confuin);
        result.setGroupName(dp.confnamestr);
        result.setSubgroupuin(dp.groupuin);

        return result;
    }

    /**
     * 获取讨论组列表
     *
     * @param lid lid
     * @return DiscussInfo
     */
    public static DiscussInfo[] getDiscussGroupList(long lid){

        // Timed from here. The finally block logs the elapsed time on every path, including early
        // returns and exceptions.
        long begin = System.currentTimeMillis();
        DiscussPacket dp = new DiscussPacket();

        try{
            // The request is an Info message whose timestamp field carries lid, with code 1. The
            // same protobytes field then carries the response back.
            Info sub = Info.newBuilder().setTimestamp(lid).setCode(1).build();
            dp.protobytes = sub.toByteArray();
            int errcode = IMLib.getDGroupList(CommonLib.getJNIInstance(""+lid), dp);
            Logger2.debug("DiscussTag", "getDGroupList 接口结果码(非0表示失败): "+errcode);
            // Code 80 yields an empty array and any other non-zero code yields null, so callers
            // can tell "no groups" from failure.
            if(errcode == 80){
                return new DiscussInfo[0];
            }else if(errcode != 0){
                return null;
            }

            // Parse errors land in the catch below and also yield null.
            ConfSubCmdMessage confcmd = ConfSubCmdMessage.parseFrom(dp.protobytes);

            DiscussInfo[] result = new DiscussInfo[confcmd.getRspConfNameListCount()];

            for(int i=0; i<result.length; i++){
                ConfNameItem item = confcmd.getRspConfNameList(i);
                DiscussInfo info = new DiscussInfo();
                info.setUin(""+item.getConfId());
                info.setDiscussCode(info.getUin());
                // Names are decoded from GBK bytes, and the discuss code copies the uin.
                info.setGroupName(item.getConfName().toString("GBK"));
                result[i] = info;
            }

            Logger2.debug("DiscussTag", "返回结果列表: "+Arrays.toString(result));
            return result;

        }catch(Exception e){
            Logger2.exception("DiscussTag", e);
            return null;
        }finally{
            long timeWatse = System.currentTimeMillis()-begin;
            Logger2.debug("DiscussTag", "拉取讨论组列表耗时: "+timeWatse+"毫秒");
        }
    }

    /**
     * 获取讨论组信息
     *
     * @param lid       lid
     * @param discussuin discussuin
     * @return DiscussInfoExt
     */
    public static DiscussInfoExt getDiscussGroupInfo(long lid,String discussuin){
        DiscussPacket dp = new DiscussPacket();
        // Code 2 selects single-group info. discussuin must parse as a long; this runs outside the
        // try, so a NumberFormatException reaches the caller.
        Info sub = Info.newBuilder().setTimestamp(Long.parseLong(discussuin)).setCode(2).build();
        dp.protobytes = sub.toByteArray();
        int errcode = IMLib.getSingleDGroupInfo(CommonLib.getJNIInstance(""+lid), dp);
        if(errcode != 0){
            Logger2.warn("DiscussTag", "getSingleDGroupInfo 返回结果码: "+errcode+", uin="+lid+", discussuin="+discussuin);
            return null;
        }
        try{
            ConfSubCmdMessage confMsg = ConfSubCmdMessage.parseFrom(dp.protobytes);
            ConfInfoItem infoItem = confMsg.getRspConfInfo();
            DiscussInfoExt result = new DiscussInfoExt(""+infoItem.getConfId(), ""+infoItem.getConfId(), 0, infoItem.getConfName().toString("GBK"));
            // Marked initialized so holders treat the member list as loaded.
            result.setInitialized(true);
            ArrayList<DiscussInfo.DiscussBuddy> buddyList = new ArrayList<DiscussInfo.DiscussBuddy>();
            List<ConfMember> memberList = infoItem.getMemInfoListList();
            for(ConfMember memberItem:memberList){
                // The member uin string goes into the first DiscussBuddy slot, and the GBK nick
                // fills the next two.
                String email = ""+memberItem.getMUin();
                String nick = memberItem.getMNick().toString("GBK");
                buddyList.add(new DiscussInfo.DiscussBuddy(email, nick, nick, memberItem.getMStat(), false, false, false));
            }
            result.setDiscussBuddyList(buddyList);
            return result;

        }catch(Exception e){
            Logger2.exception("DiscussTag", e);
        }
        // Reached only when parsing or decoding threw.
        return null;
    }

    /**
     * 修改讨论组名称
     *
     * @param lid   lid
     * @param group  group
     * @param newName newName
     * @return int
     */
    public static int modifyDiscussGroupTitle(long lid,DiscussInfo group,String newName){

        DiscussPacket discussPacket =  new DiscussPacket();
        discussPacket.confuin = group.getUin();
        discussPacket.conftype = group.getDiscussType();

        String subgroupuin = group.getSubgroupuin();
        // Same rule as quitDiscussGroup: a subgroup uin of one character or fewer is not sent.
        if(subgroupuin!=null && subgroupuin.length()>1){
            discussPacket.groupuin = subgroupuin;
        }

        try {
            discussPacket.strnamebytes = newName.getBytes("GBK");
        } catch (Exception e) {
            discussPacket.strnamebytes = newName.getBytes();
        }

        // Length in bytes of the encoded name, as in createDiscussGroup.
        discussPacket.confnamelen = discussPacket.strnamebytes.length;

        int errcode = IMLib.modifyDGroupInfo(CommonLib.getJNIInstance(""+lid), discussPacket);
        // The local name changes only on success. It is decoded from the bytes actually sent, and
        // decode errors are ignored, leaving the old name.
        if(errcode==0){
            try {
                group.setGroupName(new String(discussPacket.strnamebytes, "GBK"));
            } catch (Exception e) {
            }
        }
        Logger2.info("discuss", "modifyDiscussGroupTitle:"+errcode);
        return errcode;
    }

    /**
     * 修改讨论组成员
     *
     * @param lid      lid
     * @param group     group
     * @param uinlist  uinlist
     * @return int
     */
    public static int updateDiscussMembers(long lid,DiscussInfo group,String[] uinlist){

        // Builds the same confuin, conftype and groupuin header as the other discuss helpers, then
        // attaches the given uin list.
        DiscussPacket dp =  new DiscussPacket();
        dp.confuin = group.getUin();
        dp.conftype = group.getDiscussType();

        String subgroupuin = group.getSubgroupuin();
        if(subgroupuin!=null && subgroupuin.length()>1){
            dp.groupuin = subgroupuin;
        }

        dp.uinlist = uinlist;
        return IMLib.delAndAddMember(CommonLib.getJNIInstance(""+lid), dp);
    }


    /**
     * 用于格式化文件大小显示
     *
     * @param fileSize fileSize
     * @return size
     */
    public static String formatFileSize(long fileSize) {
        String result;

        // Integer arithmetic only: the digits after the dot are the leftover count in the next
        // unit down. For example, 1,572,864 gives "1.512MB", 1536 gives "1.512KB", 1024 exactly
        // gives "1024B", and 0 or negative gives "unknown".
        if (fileSize > 1024 * 1024) {
            result = (fileSize / (1024 * 1024)) + "." + ((fileSize % (1024 * 1024)) / 1024) + "MB";
        } else if (fileSize > 1024) {
            result = (fileSize / 1024) + "." + (fileSize % 1024) + "KB";
        } else if (fileSize > 0) {
            result = fileSize + "B";
        } else {
            result = "unknown";
        }

        return result;
    }

    public static String getFileSizeText(File filenameBuf) {
        // File.length() returns 0 for a missing file, so the text becomes "unknown".
        return formatFileSize(filenameBuf.length());
    }


    public static void onReceiveSystemCmd(int cmdId, long elapsedSeconds, byte[] contents) {
        // Only command 1 is handled, and its elapsedSeconds value is passed on as
        // onSystemMessage's srcUin.
        switch (cmdId) {
            case 1:
                onSystemMessage(elapsedSeconds, contents);
                break;

            default:
                break;
        }
    }

    private static void onSystemMessage(long srcUin, byte[] contentsByte) {
        SystemMessage systemMessage = new SystemMessage(
                0, Long.toString(srcUin), "", false, System.currentTimeMillis());
        // Dropped entirely if the service is gone. If the JSON fails to parse, the error is only
        // logged and the message is still delivered without sysInfo.
        if (ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null) {
            systemMessage.contentsByte = contentsByte;
            try {
                // The bytes are a UTF-8 JSON object: title, msgcontent, imgurl, detailurl.
                JSONObject json = new JSONObject(new String(contentsByte, "UTF-8"));
                // optString returns an empty string for a missing key, so partial JSON still
                // builds a SystemInfoExt.
                systemMessage.setSysInfo(new SystemInfoExt(Long.toString(srcUin), json.optString("title"), json.optString("msgcontent"), json.optString("imgurl"), json.optString("detailurl")));
            } catch (Exception e) {
                Logger2.debug(TAG, e.toString());
            }
            ImManagerService.instanceRef.get().messageCallback.addMessage(systemMessage);
        }
    }

    public static void updateSkey(String sKey) {
        // The key is stored even when no service exists. When one does, its current status is
        // passed back to refreshImStatus.
        ImManagerService.userInfo.setSkey(sKey);
        if (ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null) {
            ImManagerService.instanceRef.get().refreshImStatus(ImManagerService.instanceRef.get().getImStatus());
        }
    }
    }
