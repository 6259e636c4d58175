/*
 * Declares the instant-messaging session API used by callers: buddy, group and discuss lists,
 * message history and counts, sending single, group, discuss and multi-recipient messages, chat
 * image upload, audio-video data, login and logout. Callers get an implementation through the
 * nested Factory, which builds ImManagerImpl from an Android Context. Three pairs of add and
 * remove methods register event, message and session status listeners. Shared constants fix the
 * status codes and the intent action and extra key strings.
 */
package com.tencent.qplus.im;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussList;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GetMessageProgressListener;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.IImageUploadProcessListener;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageListener;
import com.tencent.qplus.data.RecentContact;

import java.util.List;

public interface ImManager
{
    /**
     * Holds only a static method, and the private constructor stops instances; create builds a new
     * ImManagerImpl on every call and never reuses one.
     */
    public static final class Factory
    {
        public static ImManager create(Context hostContext)
        {
            return new ImManagerImpl(hostContext);
        }

        private Factory()
        {

        }
    }

    /**
     * The action name and extra key are public constants, so any code that sends or filters this
     * intent uses the same strings.
     */
    public static final String ACTION_IM_STATUS_CHANGED = "com.tencent.android.pad.IM_STATUS_CHANGED";
    public static final String EXTRA_IM_STATUS = "com.tencent.android.pad.extra.EXTRA_IM_STATUS";

    /**
     * Negative, so it stays distinct from the zero and positive status codes below.
     */
    public static final int STATUS_UNKNOWN = -2;

    public static final int STATUS_OFFLINE = 0;

    /**
     * STATUS_OFFLINE and STATUS_ONLINE_DEFAULT both equal 0, so comparing a status int against
     * either one gives the same result.
     */
    public static final int STATUS_ONLINE_DEFAULT = 0;
    public static final int STATUS_CODE_100 = 100;
    public static final int STATUS_CODE_101 = 101;
    public static final int STATUS_CODE_102 = 102;

    /**
     * The value is in seconds, not milliseconds; a millisecond-based timer needs 30 * 1000 =
     * 30000.
     */
    public static final int HEARTBEAT_INTERVAL_SECONDS = 30;

    int getImStatus();

    BuddyList getBuddyList() throws ImException;

    void getDiscussDetailInfo(String discussUin) throws ImException;

    GroupList getGroupList() throws ImException;

    Bundle uploadChatImage(String from, boolean isCustomFace, boolean isGroup, String uin, IImageUploadProcessListener listener)throws ImException;

    BaseQQInfo getMyQQInfo() throws ImException;

    RecentContact getRecentContact() throws ImException;

    DiscussList getDiscussList() throws ImException;

    int getChatMessageCount(String uin) throws ImException;

    List<Message> getChatMessage(String uin, int begin, int len) throws ImException;

    /**
     * Unlike most methods here, this method and getSystemMessagesAfter declare no ImException, so
     * implementations cannot throw it as a checked exception.
     */
    List<Message> getChatMessagesAfter(long time, GetMessageProgressListener listener);

     List<Message> getSystemMessagesAfter(long time, GetMessageProgressListener listener);

    void getAVSessionAndSig(byte[] sessionId, byte[] sig) throws ImException;

    void getGroupDetailInfo(String groupUin) throws ImException;

    void sendAVMessageData(int dataType, long data, int len, byte[] sendBytes) throws ImException;

    void sendMessage(Message message) throws ImException;

    void showMessage(ChatMessage message) throws ImException;

    void sendGroupMessage(GroupMessage message) throws ImException;

    void sendDiscussMessage(DiscussMessage message) throws ImException;

    BuddyInfo getBuddyInfo(String uin) throws ImException;

    void sendMessages(ChatMessage message, List<String> uins)throws ImException;
    void logout(boolean loginByHand) throws ImException;

    boolean startLoginActivity() throws ImException;


    /**
     * Each listener type has an add and remove pair: ImEventListener, MessageListener and
     * SessionListener.
     */
    void addEventListener(ImEventListener l);

    void removeEventListener(ImEventListener l);

    void addMessageListener(MessageListener l);

    void removeMessageListener(MessageListener l);

    void addStatusListener(SessionListener l);

    void removeStatusListener(SessionListener l);
}
