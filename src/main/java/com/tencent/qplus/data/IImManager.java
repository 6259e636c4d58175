/*
 * Defines a cross-process messaging service contract and carries each call over Android Binder. A
 * client gets an IImManager from Stub.asInterface. When the service object lives in the same
 * process, that is the object itself; otherwise it is a Proxy wrapped around the remote binder.
 * Proxy flattens each call's arguments into a Parcel in a fixed order, tags it with a numeric
 * transaction code and the interface token, and sends it. On the service side, Stub.onTransact
 * checks the token, reads the arguments back in the same order, calls the implementation and
 * writes any result into the reply. Calls that Proxy sends with the one-way flag return at once
 * with no reply, so their outcome and any service-side exception never reach the caller. Both
 * sides must agree on every code, argument order and null marker, or a call reads the wrong
 * fields.
 */
package com.tencent.qplus.data;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException, which a Proxy call raises when the binder transaction to
 * the other process fails. A class that extends Stub gets the Binder dispatch with it and only has
 * to supply these methods.
 */
public interface IImManager
  extends IInterface
{
  /**
   * Two-way call, code 25. The six arguments travel in declaration order, and the service's String
   * result, which may be null, comes back in the reply.
   */
  public abstract String acceptRecvCFace(String uin, String key, int type, String name, String path, String extra)
    throws RemoteException;

  /**
   * Two-way call, code 23. Same layout as acceptRecvPic except for the int size, which sits
   * between path and extra on the wire.
   */
  public abstract String acceptRecvFile(String uin, String key, int type, String name, String path, int size, String extra)
    throws RemoteException;

  public abstract String acceptRecvPic(String uin, String key, int type, String name, String path, String extra)
    throws RemoteException;

  /**
   * The DiscussInfo argument is sent as input only. Through Proxy, the returned DiscussInfo is a
   * separate object rebuilt from the reply, and it is null when the service returns null.
   */
  public abstract DiscussInfo addDiscussGroupMember(long uin, DiscussInfo discussInfo, String[] members)
    throws RemoteException;

  /**
   * Two-way even though it returns nothing, so a Proxy caller blocks until the service has run it
   * and sees any exception that was written into the reply.
   */
  public abstract void addFriend(StrangerInfo strangerInfo)
    throws RemoteException;

  /**
   * Sent one-way, so the call can return before the service has registered the listener. A null
   * listener travels as a null binder.
   */
  public abstract void addListener(IImListener listener)
    throws RemoteException;

  public abstract void addSessionListener(IImSessionListener listener)
    throws RemoteException;

  public abstract void addStrangerInfo(String uin, String nick, int type)
    throws RemoteException;

  /**
   * One-way: the new status is handed off and nothing, not even an error, comes back.
   */
  public abstract void changeOnlineStatus(int status)
    throws RemoteException;

  public abstract void clearChatMessageLog(String uin)
    throws RemoteException;

  public abstract void clearChatSession(String uin)
    throws RemoteException;

  public abstract int commitFileTransferResult(String key, int result, int type, int extra)
    throws RemoteException;

  public abstract DiscussInfo createDiscussGroup(long uin, int type, String title, String extra, String[] members)
    throws RemoteException;

  /**
   * Both arrays are out parameters: only their lengths are sent, never their contents. On return,
   * the service's bytes are copied into the caller's own arrays, so the caller allocates them at
   * the sizes it wants filled.
   */
  public abstract void getAVSessionAndSig(byte[] session, byte[] sig)
    throws RemoteException;

  public abstract BuddyInfo getBuddyExtInfo(String uin)
    throws RemoteException;

  public abstract BuddyList getBuddyList()
    throws RemoteException;

  /**
   * Returns an untyped List rebuilt with Proxy's class loader. offset and count are passed through
   * untouched, so any paging rule is the implementation's.
   */
  public abstract List getChatMessage(String uin, int offset, int count)
    throws RemoteException;

  public abstract List getChatMessageAfter(long time, int offset, int count)
    throws RemoteException;

  public abstract int getChatMessageCount(String uin)
    throws RemoteException;

  /**
   * Unlike the other list getters, this one travels as a typed list, so every element is rebuilt
   * through MessageSession.CREATOR.
   */
  public abstract List<MessageSession> getChatSessions()
    throws RemoteException;

  /**
   * Void and one-way: this only asks the service to act, and whatever detail it produces cannot
   * come back through this call.
   */
  public abstract void getDiscussDetailInfo(String discussUin)
    throws RemoteException;

  public abstract DiscussList getDiscussList()
    throws RemoteException;

  public abstract int getFriendListStatus()
    throws RemoteException;

  public abstract void getGroupDetailInfo(String groupUin)
    throws RemoteException;

  public abstract GroupList getGroupList()
    throws RemoteException;

  public abstract int getLoginStatus()
    throws RemoteException;

  public abstract UserInfo getMyInfo()
    throws RemoteException;

  public abstract BaseQQInfo getMyQQInfo()
    throws RemoteException;

  public abstract RecentContact getRecentContact()
    throws RemoteException;

  public abstract StrangerInfo getStrangerInfo(String uin)
    throws RemoteException;

  public abstract List getSystemMessageAfter(long time, int offset, int count)
    throws RemoteException;

  public abstract List getSystemMessages()
    throws RemoteException;

  /**
   * One-way: the call returns before the service has processed the account and password, and this
   * call reports no outcome.
   */
  public abstract void login(String account, String password, int status)
    throws RemoteException;

  /**
   * Unlike login and relogin, this is a two-way call, so the caller waits for the service to
   * finish and receives its exceptions.
   */
  public abstract void logout(boolean flag)
    throws RemoteException;

  /**
   * discussInfo is in-out. It is sent to the service, and Proxy then overwrites the caller's own
   * object from the reply with the service's copy. The int result is read before that copy.
   */
  public abstract int modifyDiscussGroupTitle(long uin, DiscussInfo discussInfo, String title)
    throws RemoteException;

  /**
   * The boolean crosses the wire as an int, where any non-zero value means true.
   */
  public abstract boolean modifySignature(String signature)
    throws RemoteException;

  public abstract void newChatSession(String uin)
    throws RemoteException;

  public abstract int quitDiscussGroup(long uin, DiscussInfo discussInfo)
    throws RemoteException;

  public abstract int refuseRecvFile(String key, int type)
    throws RemoteException;

  public abstract void relogin()
    throws RemoteException;

  public abstract void removeListener(IImListener listener)
    throws RemoteException;

  public abstract void removeSessionListener(IImSessionListener listener)
    throws RemoteException;

  public abstract void removedChatSession(String uin)
    throws RemoteException;

  /**
   * Two-way, code 17. The payload goes as a byte array after type, uin and seq; a null payload
   * travels as null.
   */
  public abstract int sendAVMessageData(int type, long uin, int seq, byte[] payload)
    throws RemoteException;

  public abstract int sendDiscussMessage(DiscussMessage message)
    throws RemoteException;

  /**
   * One-way, code 13, so no result and no exception return to the caller.
   */
  public abstract void sendFackSysMessage(ChatMessage message)
    throws RemoteException;

  public abstract SendFileCmdResult sendFile(String uin, String path, int type)
    throws RemoteException;

  public abstract int sendGroupMessage(GroupMessage message)
    throws RemoteException;

  public abstract int sendMessage(ChatMessage message)
    throws RemoteException;

  /**
   * Two-way with no result. The message and then the receiver list are sent, and the caller blocks
   * until the service returns.
   */
  public abstract void sendMessages(ChatMessage message, List<String> receivers)
    throws RemoteException;

  /**
   * One-way, unlike sendMessage, sendGroupMessage and sendDiscussMessage, which wait for an int
   * result.
   */
  public abstract void sendStrangerMessage(StrangerMessage message)
    throws RemoteException;

  public abstract void setChatFrameFront(boolean front)
    throws RemoteException;

  public abstract void setGlobelGroupMask(int mask)
    throws RemoteException;

  public abstract void setReaded(String uin)
    throws RemoteException;

  public abstract void setSingleGroupMask(String groupUin, int mask)
    throws RemoteException;

  public abstract int showMessage(ChatMessage message)
    throws RemoteException;

  public abstract void updateBuddySig(String uin)
    throws RemoteException;

  /**
   * The listener travels as a binder the service can call back through. The reply carries a
   * Bundle, or null when the service returns none.
   */
  public abstract Bundle uploadChatImage(String path, boolean option1, boolean option2, String target, IImageUploadProcessListener listener)
    throws RemoteException;

  /**
   * Service-side base. A subclass supplies the IImManager methods and is itself the Binder, so
   * onTransact dispatches each incoming transaction to those methods on the thread that received
   * it.
   */
  public static abstract class Stub extends Binder
    implements IImManager
  {
    /**
     * Interface token that both sides write and check. The string literals used elsewhere in this
     * class hold the same text, so renaming the interface means changing all of them together.
     */
    private static final String DESCRIPTOR = "com.tencent.qplus.data.IImManager";
    /**
     * One code per method, 58 in all, covering 1 through 58 with no gaps. Proxy passes the same
     * numbers as literals and onTransact switches on literals, so changing a constant here on its
     * own changes neither side of the wire.
     */
    static final int TRANSACTION_acceptRecvCFace = 25;
    static final int TRANSACTION_acceptRecvFile = 23;
    static final int TRANSACTION_acceptRecvPic = 24;
    static final int TRANSACTION_addDiscussGroupMember = 48;
    static final int TRANSACTION_addFriend = 36;
    static final int TRANSACTION_addListener = 41;
    static final int TRANSACTION_addSessionListener = 43;
    static final int TRANSACTION_addStrangerInfo = 56;
    static final int TRANSACTION_changeOnlineStatus = 21;
    static final int TRANSACTION_clearChatMessageLog = 9;
    static final int TRANSACTION_clearChatSession = 52;
    static final int TRANSACTION_commitFileTransferResult = 27;
    static final int TRANSACTION_createDiscussGroup = 45;
    static final int TRANSACTION_getAVSessionAndSig = 18;
    static final int TRANSACTION_getBuddyExtInfo = 37;
    static final int TRANSACTION_getBuddyList = 29;
    static final int TRANSACTION_getChatMessage = 8;
    static final int TRANSACTION_getChatMessageAfter = 6;
    static final int TRANSACTION_getChatMessageCount = 7;
    static final int TRANSACTION_getChatSessions = 49;
    static final int TRANSACTION_getDiscussDetailInfo = 34;
    static final int TRANSACTION_getDiscussList = 31;
    static final int TRANSACTION_getFriendListStatus = 28;
    static final int TRANSACTION_getGroupDetailInfo = 33;
    static final int TRANSACTION_getGroupList = 30;
    static final int TRANSACTION_getLoginStatus = 4;
    static final int TRANSACTION_getMyInfo = 19;
    static final int TRANSACTION_getMyQQInfo = 20;
    static final int TRANSACTION_getRecentContact = 32;
    static final int TRANSACTION_getStrangerInfo = 55;
    static final int TRANSACTION_getSystemMessageAfter = 5;
    static final int TRANSACTION_getSystemMessages = 50;
    static final int TRANSACTION_login = 1;
    static final int TRANSACTION_logout = 3;
    static final int TRANSACTION_modifyDiscussGroupTitle = 47;
    static final int TRANSACTION_modifySignature = 22;
    static final int TRANSACTION_newChatSession = 54;
    static final int TRANSACTION_quitDiscussGroup = 46;
    static final int TRANSACTION_refuseRecvFile = 26;
    static final int TRANSACTION_relogin = 2;
    static final int TRANSACTION_removeListener = 42;
    static final int TRANSACTION_removeSessionListener = 44;
    static final int TRANSACTION_removedChatSession = 53;
    static final int TRANSACTION_sendAVMessageData = 17;
    static final int TRANSACTION_sendDiscussMessage = 14;
    static final int TRANSACTION_sendFackSysMessage = 13;
    static final int TRANSACTION_sendFile = 35;
    static final int TRANSACTION_sendGroupMessage = 16;
    static final int TRANSACTION_sendMessage = 10;
    static final int TRANSACTION_sendMessages = 11;
    static final int TRANSACTION_sendStrangerMessage = 15;
    static final int TRANSACTION_setChatFrameFront = 58;
    static final int TRANSACTION_setGlobelGroupMask = 39;
    static final int TRANSACTION_setReaded = 51;
    static final int TRANSACTION_setSingleGroupMask = 40;
    static final int TRANSACTION_showMessage = 12;
    static final int TRANSACTION_updateBuddySig = 57;
    static final int TRANSACTION_uploadChatImage = 38;

    /**
     * attachInterface registers this object under the token. That is what lets queryLocalInterface
     * in the same process return it, so asInterface can skip Proxy and parceling entirely.
     */
    public Stub()
    {
      attachInterface(this, "com.tencent.qplus.data.IImManager");
    }

    /**
     * A null binder gives null. A binder that belongs to this process gives back the Stub itself.
     * Any other binder gives a new Proxy; nothing is cached, so two calls with the same remote
     * binder build two Proxy objects.
     */
    public static IImManager asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.tencent.qplus.data.IImManager");
      // The instanceof test makes sure an object attached under this token really implements
      // IImManager before the cast.
      if ((localInterface != null) && ((localInterface instanceof IImManager)))
        return (IImManager)localInterface;
      return new Proxy(binder);
    }

    /**
     * The Stub is its own binder, so this object is what gets handed across processes.
     */
    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Each case reads arguments in exactly the order Proxy writes them, and returning true marks
     * the code as handled. Cases for one-way calls write nothing to reply, because Proxy passes no
     * reply parcel for them. Two-way cases call writeNoException before the result so that Proxy's
     * readException finds the success marker first. An exception thrown by an implementation
     * leaves onTransact and is handled by Binder itself.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // This is the platform's interface-description request, IBinder.INTERFACE_TRANSACTION. It is
      // answered with the token alone and has no enforceInterface check.
      case 1598968902:
        reply.writeString("com.tencent.qplus.data.IImManager");
        return true;
      case 1:
      {
        // enforceInterface consumes the token Proxy wrote first and throws SecurityException on a
        // mismatch, so every argument read starts after it.
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String account = data.readString();
        String password = data.readString();
        int status = data.readInt();
        // One-way: no reply is written, since Proxy sent no reply parcel.
        login(account, password, status);
        return true;
      }
      case 2:
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        relogin();
        return true;
      // Two-way: logout is followed by writeNoException so that Proxy's readException succeeds.
      case 3:
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        // readInt() != 0 undoes Proxy's flag ? 1 : 0 encoding.
        logout(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case 4:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        int loginStatus = getLoginStatus();
        reply.writeNoException();
        reply.writeInt(loginStatus);
        return true;
      }
      case 5:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        long time = data.readLong();
        int offset = data.readInt();
        int count = data.readInt();
        List systemMessages = getSystemMessageAfter(time, offset, count);
        reply.writeNoException();
        // writeList tags every element with its own type. That is why Proxy reads the list with
        // readArrayList and a class loader rather than a CREATOR.
        reply.writeList(systemMessages);
        return true;
      }
      case 6:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        long time = data.readLong();
        int offset = data.readInt();
        int count = data.readInt();
        // Same argument layout as case 5 (time, offset, count), but for chat rather than system
        // messages.
        List chatMessages = getChatMessageAfter(time, offset, count);
        reply.writeNoException();
        reply.writeList(chatMessages);
        return true;
      }
      case 7:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        int messageCount = getChatMessageCount(uin);
        reply.writeNoException();
        reply.writeInt(messageCount);
        return true;
      }
      case 8:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        int offset = data.readInt();
        int count = data.readInt();
        // uin comes first here, where cases 5 and 6 start with a long time; reading the wrong
        // width would misalign offset and count.
        List chatMessages = getChatMessage(uin, offset, count);
        reply.writeNoException();
        reply.writeList(chatMessages);
        return true;
      }
      case 9:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        // One-way, so nothing is written back.
        clearChatMessageLog(uin);
        return true;
      }
      case 10:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        ChatMessage chatMessage;
        // An int marker comes before each Parcelable argument: 0 means null and no object follows,
        // and anything else means an object follows. Reading the object without checking the
        // marker would consume the next field.
        if (data.readInt() != 0)
          chatMessage = ChatMessage.CREATOR.createFromParcel(data);
        else
          chatMessage = null;
        int result = sendMessage(chatMessage);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 11:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        ChatMessage chatMessage;
        if (data.readInt() != 0)
          chatMessage = ChatMessage.CREATOR.createFromParcel(data);
        else
          chatMessage = null;
        // The message is read before the receiver list because Proxy writes it first.
        // createStringArrayList gives null when Proxy sent a null list.
        List<String> receivers = data.createStringArrayList();
        sendMessages(chatMessage, receivers);
        // writeNoException with no result: the method is void but two-way.
        reply.writeNoException();
        return true;
      }
      case 12:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        ChatMessage chatMessage;
        if (data.readInt() != 0)
          chatMessage = ChatMessage.CREATOR.createFromParcel(data);
        else
          chatMessage = null;
        int result = showMessage(chatMessage);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 13:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        ChatMessage chatMessage;
        if (data.readInt() != 0)
          chatMessage = ChatMessage.CREATOR.createFromParcel(data);
        else
          chatMessage = null;
        // One-way even though it carries a whole message, so no reply is written.
        sendFackSysMessage(chatMessage);
        return true;
      }
      case 14:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        DiscussMessage discussMessage;
        if (data.readInt() != 0)
          discussMessage = DiscussMessage.CREATOR.createFromParcel(data);
        else
          discussMessage = null;
        // Same marker-then-object layout as case 10, but rebuilt through DiscussMessage.CREATOR.
        int result = sendDiscussMessage(discussMessage);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 15:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        StrangerMessage strangerMessage;
        if (data.readInt() != 0)
          strangerMessage = StrangerMessage.CREATOR.createFromParcel(data);
        else
          strangerMessage = null;
        // One-way, unlike the other send cases, so the result and reply writing are absent.
        sendStrangerMessage(strangerMessage);
        return true;
      }
      case 16:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        GroupMessage groupMessage;
        if (data.readInt() != 0)
          groupMessage = GroupMessage.CREATOR.createFromParcel(data);
        else
          groupMessage = null;
        int result = sendGroupMessage(groupMessage);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 17:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        int type = data.readInt();
        long uin = data.readLong();
        int seq = data.readInt();
        // createByteArray returns null when Proxy sent a null payload.
        byte[] payload = data.createByteArray();
        int result = sendAVMessageData(type, uin, seq, payload);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 18:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        // Out parameters: only the lengths arrive, the filled arrays are written back
        int sessionLength = data.readInt();
        byte[] session;
        // Proxy writes -1 for a null array, so the implementation receives null in that case.
        // Otherwise it gets a zeroed array of the caller's length to fill; for example, a 16-byte
        // session becomes new byte[16] here.
        if (sessionLength < 0)
          session = null;
        else
          session = new byte[sessionLength];
        int sigLength = data.readInt();
        byte[] sig;
        if (sigLength < 0)
          sig = null;
        else
          sig = new byte[sigLength];
        getAVSessionAndSig(session, sig);
        reply.writeNoException();
        // session is written before sig, matching the order in which Proxy copies them back.
        reply.writeByteArray(session);
        reply.writeByteArray(sig);
        return true;
      }
      case 19:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        UserInfo userInfo = getMyInfo();
        reply.writeNoException();
        // In the reply, marker 1 followed by the object means a value, and 0 alone means null.
        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, telling the object it is being written as a
        // return value.
        if (userInfo != null)
        {
          reply.writeInt(1);
          userInfo.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 20:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        BaseQQInfo baseQQInfo = getMyQQInfo();
        reply.writeNoException();
        if (baseQQInfo != null)
        {
          reply.writeInt(1);
          baseQQInfo.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 21:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        int status = data.readInt();
        // One-way status change; no reply.
        changeOnlineStatus(status);
        return true;
      }
      case 22:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String signature = data.readString();
        boolean modified = modifySignature(signature);
        reply.writeNoException();
        // The boolean becomes 1 or 0, and Proxy turns any non-zero value back into true.
        reply.writeInt(modified ? 1 : 0);
        return true;
      }
      case 23:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        String key = data.readString();
        int type = data.readInt();
        String name = data.readString();
        String path = data.readString();
        // size is read between path and extra; swapping it on either side would shift every field
        // after it.
        int size = data.readInt();
        String extra = data.readString();
        String result = acceptRecvFile(uin, key, type, name, path, size, extra);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 24:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        String key = data.readString();
        int type = data.readInt();
        String name = data.readString();
        String path = data.readString();
        String extra = data.readString();
        // Same layout as case 23 minus size.
        String result = acceptRecvPic(uin, key, type, name, path, extra);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 25:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        String key = data.readString();
        int type = data.readInt();
        String name = data.readString();
        String path = data.readString();
        String extra = data.readString();
        // Same layout as case 24, only a different code and method.
        String result = acceptRecvCFace(uin, key, type, name, path, extra);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 26:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String key = data.readString();
        int type = data.readInt();
        // Two-way: the implementation's int comes back to the caller.
        int result = refuseRecvFile(key, type);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 27:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String key = data.readString();
        // This int is Proxy's parameter named result; it is called transferResult here so that it
        // stays apart from the call's own return value.
        int transferResult = data.readInt();
        int type = data.readInt();
        int extra = data.readInt();
        int result = commitFileTransferResult(key, transferResult, type, extra);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 28:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        // Plain int status with no null marker, since an int cannot be null.
        int friendListStatus = getFriendListStatus();
        reply.writeNoException();
        reply.writeInt(friendListStatus);
        return true;
      }
      case 29:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        // Same null-marker reply layout as case 19, applied to the buddy list.
        BuddyList buddyList = getBuddyList();
        reply.writeNoException();
        if (buddyList != null)
        {
          reply.writeInt(1);
          buddyList.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 30:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        // Null-marker reply again; a null GroupList reaches the caller as null.
        GroupList groupList = getGroupList();
        reply.writeNoException();
        if (groupList != null)
        {
          reply.writeInt(1);
          groupList.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 31:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        // Null-marker reply with a DiscussList.
        DiscussList discussList = getDiscussList();
        reply.writeNoException();
        if (discussList != null)
        {
          reply.writeInt(1);
          discussList.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 32:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        // Null-marker reply with a RecentContact.
        RecentContact recentContact = getRecentContact();
        reply.writeNoException();
        if (recentContact != null)
        {
          reply.writeInt(1);
          recentContact.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 33:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String groupUin = data.readString();
        // One-way request: nothing is returned through this transaction.
        getGroupDetailInfo(groupUin);
        return true;
      }
      case 34:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String discussUin = data.readString();
        // One-way, the same as case 33 but for a discuss uin.
        getDiscussDetailInfo(discussUin);
        return true;
      }
      case 35:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        String path = data.readString();
        int type = data.readInt();
        // The reply carries a SendFileCmdResult behind a marker, so the caller can tell a null
        // result apart from an empty one.
        SendFileCmdResult sendFileCmdResult = sendFile(uin, path, type);
        reply.writeNoException();
        if (sendFileCmdResult != null)
        {
          reply.writeInt(1);
          sendFileCmdResult.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 36:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        StrangerInfo strangerInfo;
        // A null marker on the way in, and writeNoException on the way out because addFriend is
        // two-way.
        if (data.readInt() != 0)
          strangerInfo = StrangerInfo.CREATOR.createFromParcel(data);
        else
          strangerInfo = null;
        addFriend(strangerInfo);
        reply.writeNoException();
        return true;
      }
      case 37:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        // Null-marker reply, so an unknown uin can come back as null if the implementation returns
        // null.
        BuddyInfo buddyInfo = getBuddyExtInfo(uin);
        reply.writeNoException();
        if (buddyInfo != null)
        {
          reply.writeInt(1);
          buddyInfo.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 38:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String path = data.readString();
        // Each boolean arrives as an int, and non-zero means true.
        boolean option1 = data.readInt() != 0;
        boolean option2 = data.readInt() != 0;
        String target = data.readString();
        // The caller's binder is wrapped so that the implementation can call back into the client
        // through it during the upload.
        IImageUploadProcessListener listener = IImageUploadProcessListener.Stub.asInterface(data.readStrongBinder());
        Bundle bundle = uploadChatImage(path, option1, option2, target, listener);
        reply.writeNoException();
        if (bundle != null)
        {
          reply.writeInt(1);
          // Bundle is written with the same marker scheme as the Parcelable results.
          bundle.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 39:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        int mask = data.readInt();
        // One-way mask update; no reply.
        setGlobelGroupMask(mask);
        return true;
      }
      case 40:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String groupUin = data.readString();
        int mask = data.readInt();
        // groupUin is read before mask, matching Proxy's write order.
        setSingleGroupMask(groupUin, mask);
        return true;
      }
      case 41:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        // The client's listener binder is turned into an IImListener the implementation can hold
        // and call.
        IImListener listener = IImListener.Stub.asInterface(data.readStrongBinder());
        addListener(listener);
        return true;
      }
      case 42:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        IImListener listener = IImListener.Stub.asInterface(data.readStrongBinder());
        // One-way removal, built the same way as case 41, so the implementation receives a
        // listener wrapped over the same binder.
        removeListener(listener);
        return true;
      }
      case 43:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        IImSessionListener sessionListener = IImSessionListener.Stub.asInterface(data.readStrongBinder());
        // Same wrapping as case 41, but for a session listener.
        addSessionListener(sessionListener);
        return true;
      }
      case 44:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        IImSessionListener sessionListener = IImSessionListener.Stub.asInterface(data.readStrongBinder());
        // One-way removal of a session listener.
        removeSessionListener(sessionListener);
        return true;
      }
      case 45:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        long uin = data.readLong();
        int type = data.readInt();
        String title = data.readString();
        String extra = data.readString();
        // members arrives as a String array after title and extra; it is null if Proxy sent null.
        String[] members = data.createStringArray();
        DiscussInfo discussInfo = createDiscussGroup(uin, type, title, extra, members);
        reply.writeNoException();
        if (discussInfo != null)
        {
          reply.writeInt(1);
          discussInfo.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 46:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        long uin = data.readLong();
        DiscussInfo discussInfo;
        if (data.readInt() != 0)
          discussInfo = DiscussInfo.CREATOR.createFromParcel(data);
        else
          discussInfo = null;
        // The DiscussInfo is input only here; only the int result goes back.
        int result = quitDiscussGroup(uin, discussInfo);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 47:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        long uin = data.readLong();
        DiscussInfo discussInfo;
        if (data.readInt() != 0)
          discussInfo = DiscussInfo.CREATOR.createFromParcel(data);
        else
          discussInfo = null;
        String title = data.readString();
        int result = modifyDiscussGroupTitle(uin, discussInfo, title);
        reply.writeNoException();
        reply.writeInt(result);
        // In-out: after the int result, the same DiscussInfo, possibly changed by the
        // implementation, is written back behind a marker so that Proxy can refresh the caller's
        // object. The marker is 0 whenever the incoming marker was 0.
        if (discussInfo != null)
        {
          reply.writeInt(1);
          discussInfo.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 48:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        long uin = data.readLong();
        DiscussInfo discussInfo;
        if (data.readInt() != 0)
          discussInfo = DiscussInfo.CREATOR.createFromParcel(data);
        else
          discussInfo = null;
        String[] members = data.createStringArray();
        // The result is a separate object from the incoming discussInfo, and only the result is
        // written back.
        DiscussInfo resultInfo = addDiscussGroupMember(uin, discussInfo, members);
        reply.writeNoException();
        if (resultInfo != null)
        {
          reply.writeInt(1);
          resultInfo.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 49:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        List chatSessions = getChatSessions();
        reply.writeNoException();
        // writeTypedList writes a count and then each element through its own writeToParcel,
        // without class names. This matches Proxy's createTypedArrayList(MessageSession.CREATOR).
        // The raw List leaves element types unchecked here.
        reply.writeTypedList(chatSessions);
        return true;
      }
      case 50:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        List systemMessages = getSystemMessages();
        reply.writeNoException();
        // Untyped list again, read on the other side with readArrayList.
        reply.writeList(systemMessages);
        return true;
      }
      case 51:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        // One-way, so the read state is set without any confirmation.
        setReaded(uin);
        return true;
      }
      case 52:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        // One-way clear of a session by uin.
        clearChatSession(uin);
        return true;
      }
      case 53:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        // One-way; same single-string layout as cases 52 and 54.
        removedChatSession(uin);
        return true;
      }
      case 54:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        // One-way; only the uin is sent.
        newChatSession(uin);
        return true;
      }
      case 55:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        // Null-marker reply with a StrangerInfo.
        StrangerInfo strangerInfo = getStrangerInfo(uin);
        reply.writeNoException();
        if (strangerInfo != null)
        {
          reply.writeInt(1);
          strangerInfo.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 56:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        String nick = data.readString();
        int type = data.readInt();
        // One-way; the three values are read in the order uin, nick, type.
        addStrangerInfo(uin, nick, type);
        return true;
      }
      case 57:
      {
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        String uin = data.readString();
        // One-way refresh request by uin.
        updateBuddySig(uin);
        return true;
      }
      case 58:
        data.enforceInterface("com.tencent.qplus.data.IImManager");
        // The int becomes a boolean, and since the call is one-way nothing is written back.
        setChatFrameFront(data.readInt() != 0);
        return true;
      // Codes not listed here go to Binder's own handling.
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements IImManager
    {
      /**
       * The binder of the remote Stub; every transact goes through it.
       */
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      /**
       * Returns the remote binder rather than this object, so passing this Proxy on through
       * another call sends the original binder.
       */
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      /**
       * Shared two-way pattern: obtain the parcels, write the token and then the arguments, and
       * transact with flags 0 so the call blocks for the reply. readException rethrows any
       * exception the service reported, then the result is read. The finally block recycles both
       * parcels on every path, including when transact throws.
       */
      public String acceptRecvCFace(String uin, String key, int type, String name, String path, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          data.writeString(key);
          data.writeInt(type);
          data.writeString(name);
          data.writeString(path);
          data.writeString(extra);
          // The literal 25 must equal TRANSACTION_acceptRecvCFace and the case number in
          // onTransact.
          this.mRemote.transact(25, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String acceptRecvFile(String uin, String key, int type, String name, String path, int size, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          data.writeString(key);
          data.writeInt(type);
          data.writeString(name);
          data.writeString(path);
          // size goes between path and extra, as case 23 expects.
          data.writeInt(size);
          data.writeString(extra);
          this.mRemote.transact(23, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String acceptRecvPic(String uin, String key, int type, String name, String path, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          data.writeString(key);
          data.writeInt(type);
          data.writeString(name);
          data.writeString(path);
          data.writeString(extra);
          this.mRemote.transact(24, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public DiscussInfo addDiscussGroupMember(long uin, DiscussInfo discussInfo, String[] members)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeLong(uin);
          // Marker 1 then the object, or 0 alone for null; the stub's readInt() != 0 decides
          // whether to rebuild it.
          if (discussInfo != null)
          {
            data.writeInt(1);
            // Flag 0: the object is written as an argument, not as a return value.
            discussInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeStringArray(members);
          this.mRemote.transact(48, data, reply, 0);
          reply.readException();
          // A non-zero marker means a DiscussInfo follows; otherwise the service returned null.
          if (reply.readInt() != 0)
            return DiscussInfo.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void addFriend(StrangerInfo strangerInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          if (strangerInfo != null)
          {
            data.writeInt(1);
            strangerInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(36, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * One-way pattern: only the data parcel, a null reply and flag 1 (IBinder.FLAG_ONEWAY).
       * Because nothing comes back, there is no readException.
       */
      public void addListener(IImListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          // A null listener becomes a null binder rather than a NullPointerException.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(41, data, null, 1);
        }
        finally
        {
          data.recycle();
        }
      }

      public void addSessionListener(IImSessionListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(43, data, null, 1);
        }
        finally
        {
          data.recycle();
        }
      }

      public void addStrangerInfo(String uin, String nick, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          data.writeString(nick);
          data.writeInt(type);
          // One-way: the call returns once the transaction is queued, not once the service has
          // stored the stranger.
          this.mRemote.transact(56, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void changeOnlineStatus(int status)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeInt(status);
          // One-way; the status is not confirmed.
          this.mRemote.transact(21, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void clearChatMessageLog(String uin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          // One-way; no reply parcel is obtained.
          this.mRemote.transact(9, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void clearChatSession(String uin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          this.mRemote.transact(52, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public int commitFileTransferResult(String key, int result, int type, int extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(key);
          data.writeInt(result);
          data.writeInt(type);
          data.writeInt(extra);
          // Two-way; the int read after readException is the service's return value.
          this.mRemote.transact(27, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          return value;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public DiscussInfo createDiscussGroup(long uin, int type, String title, String extra, String[] members)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeLong(uin);
          data.writeInt(type);
          data.writeString(title);
          data.writeString(extra);
          // members is written last, after the two strings, matching case 45's read order.
          data.writeStringArray(members);
          this.mRemote.transact(45, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
            return DiscussInfo.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void getAVSessionAndSig(byte[] session, byte[] sig)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          // Only lengths are sent, with -1 standing for a null array; the stub allocates arrays of
          // these sizes for the implementation to fill.
          if (session == null)
            data.writeInt(-1);
          else
            data.writeInt(session.length);
          if (sig == null)
            data.writeInt(-1);
          else
            data.writeInt(sig.length);
          this.mRemote.transact(18, data, reply, 0);
          reply.readException();
          // readByteArray copies into the caller's existing array instead of returning a new one,
          // and the platform throws if the received length differs from the array's.
          reply.readByteArray(session);
          reply.readByteArray(sig);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Proxy-only helper that is not part of IImManager; it returns the same token the parcels
       * carry.
       */
      public String getInterfaceDescriptor()
      {
        return "com.tencent.qplus.data.IImManager";
      }

      public BuddyInfo getBuddyExtInfo(String uin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          this.mRemote.transact(37, data, reply, 0);
          reply.readException();
          // Null-marker reply: a non-zero marker means a BuddyInfo follows.
          if (reply.readInt() != 0)
            return BuddyInfo.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public BuddyList getBuddyList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          // No arguments, only the token, before the transaction.
          this.mRemote.transact(29, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
            return BuddyList.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public List getChatMessage(String uin, int offset, int count)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          data.writeInt(offset);
          data.writeInt(count);
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          // readArrayList uses Proxy's class loader to resolve Parcelable elements, and returns
          // null if the service wrote a null list.
          return reply.readArrayList(getClass().getClassLoader());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public List getChatMessageAfter(long time, int offset, int count)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeLong(time);
          data.writeInt(offset);
          data.writeInt(count);
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          // Same untyped-list read as getChatMessage.
          return reply.readArrayList(getClass().getClassLoader());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getChatMessageCount(String uin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          // A plain int with no marker.
          int count = reply.readInt();
          return count;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public List<MessageSession> getChatSessions()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          this.mRemote.transact(49, data, reply, 0);
          reply.readException();
          // createTypedArrayList rebuilds each element through MessageSession.CREATOR, matching
          // the stub's writeTypedList.
          return reply.createTypedArrayList(MessageSession.CREATOR);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void getDiscussDetailInfo(String discussUin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(discussUin);
          // One-way, so there is no reply to read.
          this.mRemote.transact(34, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public DiscussList getDiscussList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          this.mRemote.transact(31, data, reply, 0);
          reply.readException();
          // A non-zero marker means a DiscussList follows.
          if (reply.readInt() != 0)
            return DiscussList.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getFriendListStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          // Two-way with no arguments beyond the token.
          this.mRemote.transact(28, data, reply, 0);
          reply.readException();
          int status = reply.readInt();
          return status;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void getGroupDetailInfo(String groupUin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(groupUin);
          // One-way request; the group detail is not returned here.
          this.mRemote.transact(33, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public GroupList getGroupList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          this.mRemote.transact(30, data, reply, 0);
          reply.readException();
          // A non-zero marker means a GroupList follows.
          if (reply.readInt() != 0)
            return GroupList.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getLoginStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          // The service's int status comes straight back, with no marker.
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          int status = reply.readInt();
          return status;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public UserInfo getMyInfo()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          this.mRemote.transact(19, data, reply, 0);
          reply.readException();
          // A null-marker read mirroring the stub's case 19.
          if (reply.readInt() != 0)
            return UserInfo.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public BaseQQInfo getMyQQInfo()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          this.mRemote.transact(20, data, reply, 0);
          reply.readException();
          // Marker check before rebuilding through BaseQQInfo.CREATOR.
          if (reply.readInt() != 0)
            return BaseQQInfo.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public RecentContact getRecentContact()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          this.mRemote.transact(32, data, reply, 0);
          reply.readException();
          // Marker check before rebuilding through RecentContact.CREATOR.
          if (reply.readInt() != 0)
            return RecentContact.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public StrangerInfo getStrangerInfo(String uin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          this.mRemote.transact(55, data, reply, 0);
          reply.readException();
          // Marker check before rebuilding through StrangerInfo.CREATOR.
          if (reply.readInt() != 0)
            return StrangerInfo.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public List getSystemMessageAfter(long time, int offset, int count)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          // time, offset and count are written in the same order case 5 reads them.
          data.writeLong(time);
          data.writeInt(offset);
          data.writeInt(count);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          return reply.readArrayList(getClass().getClassLoader());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public List getSystemMessages()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          this.mRemote.transact(50, data, reply, 0);
          reply.readException();
          // Untyped list of system messages, rebuilt with Proxy's class loader.
          return reply.readArrayList(getClass().getClassLoader());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void login(String account, String password, int status)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(account);
          data.writeString(password);
          data.writeInt(status);
          // One-way: account, password and status are queued and the method returns without any
          // result.
          this.mRemote.transact(1, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void logout(boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          // The boolean goes as 1 or 0, and the call is two-way, so readException can rethrow a
          // service-side error.
          data.writeInt(flag ? 1 : 0);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int modifyDiscussGroupTitle(long uin, DiscussInfo discussInfo, String title)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeLong(uin);
          if (discussInfo != null)
          {
            data.writeInt(1);
            discussInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // title follows the DiscussInfo block, so it must be read after the stub's marker check.
          data.writeString(title);
          this.mRemote.transact(47, data, reply, 0);
          reply.readException();
          // The int result comes before the written-back DiscussInfo, matching the stub's write
          // order.
          int result = reply.readInt();
          // When the marker is non-zero, readFromParcel refreshes the caller's own discussInfo in
          // place. The stub writes 0 whenever a null was sent, so a null discussInfo is not
          // dereferenced here.
          if (reply.readInt() != 0)
            discussInfo.readFromParcel(reply);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean modifySignature(String signature)
        throws RemoteException
      {
        // Starts false, and only a non-zero reply turns it true: a reply of 1 gives true and 0
        // gives false.
        boolean modified = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(signature);
          this.mRemote.transact(22, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0)
            modified = true;
          return modified;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void newChatSession(String uin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          // One-way; the session is opened without confirmation.
          this.mRemote.transact(54, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public int quitDiscussGroup(long uin, DiscussInfo discussInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeLong(uin);
          if (discussInfo != null)
          {
            data.writeInt(1);
            discussInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Two-way; the DiscussInfo is input only and is not refreshed afterwards.
          this.mRemote.transact(46, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int refuseRecvFile(String key, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(key);
          data.writeInt(type);
          // Two-way; the int result is read after readException.
          this.mRemote.transact(26, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void relogin()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          // One-way with no arguments beyond the token.
          this.mRemote.transact(2, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void removeListener(IImListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // One-way, mirroring addListener; a null listener sends a null binder.
          this.mRemote.transact(42, data, null, 1);
        }
        finally
        {
          data.recycle();
        }
      }

      public void removeSessionListener(IImSessionListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // One-way, mirroring addSessionListener.
          this.mRemote.transact(44, data, null, 1);
        }
        finally
        {
          data.recycle();
        }
      }

      public void removedChatSession(String uin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          // One-way; only the uin is sent.
          this.mRemote.transact(53, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public int sendAVMessageData(int type, long uin, int seq, byte[] payload)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeInt(type);
          data.writeLong(uin);
          data.writeInt(seq);
          // The payload goes last, so the stub reads type, uin and seq before the array.
          data.writeByteArray(payload);
          this.mRemote.transact(17, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int sendDiscussMessage(DiscussMessage message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          if (message != null)
          {
            data.writeInt(1);
            message.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Two-way; the message is sent behind a marker and an int result comes back.
          this.mRemote.transact(14, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void sendFackSysMessage(ChatMessage message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          if (message != null)
          {
            data.writeInt(1);
            message.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flag 1 with a null reply: no result or exception returns, even though a full message
          // is sent.
          this.mRemote.transact(13, data, null, 1);
        }
        finally
        {
          data.recycle();
        }
      }

      public SendFileCmdResult sendFile(String uin, String path, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          data.writeString(path);
          data.writeInt(type);
          this.mRemote.transact(35, data, reply, 0);
          reply.readException();
          // A non-zero marker means a SendFileCmdResult follows; otherwise the caller gets null.
          if (reply.readInt() != 0)
            return SendFileCmdResult.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int sendGroupMessage(GroupMessage message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          if (message != null)
          {
            data.writeInt(1);
            message.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Two-way with an int result, like sendMessage.
          this.mRemote.transact(16, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int sendMessage(ChatMessage message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          if (message != null)
          {
            data.writeInt(1);
            message.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Marker and ChatMessage out, int result back.
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void sendMessages(ChatMessage message, List<String> receivers)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          if (message != null)
          {
            data.writeInt(1);
            message.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The receiver list goes after the message block; a null list reaches the stub as null.
          data.writeStringList(receivers);
          // Two-way even though it is void, so the caller waits and sees service-side exceptions.
          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void sendStrangerMessage(StrangerMessage message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          if (message != null)
          {
            data.writeInt(1);
            message.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // One-way, unlike the other message sends, so nothing is read back.
          this.mRemote.transact(15, data, null, 1);
        }
        finally
        {
          data.recycle();
        }
      }

      public void setChatFrameFront(boolean front)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          // The boolean goes as 1 or 0, one-way.
          data.writeInt(front ? 1 : 0);
          this.mRemote.transact(58, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setGlobelGroupMask(int mask)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeInt(mask);
          // One-way mask update.
          this.mRemote.transact(39, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setReaded(String uin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          // One-way; the read mark is not confirmed.
          this.mRemote.transact(51, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setSingleGroupMask(String groupUin, int mask)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(groupUin);
          data.writeInt(mask);
          // groupUin is written before mask, matching case 40.
          this.mRemote.transact(40, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public int showMessage(ChatMessage message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          if (message != null)
          {
            data.writeInt(1);
            message.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Two-way; the service's int result is returned.
          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void updateBuddySig(String uin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(uin);
          // One-way refresh request.
          this.mRemote.transact(57, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public Bundle uploadChatImage(String path, boolean option1, boolean option2, String target, IImageUploadProcessListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qplus.data.IImManager");
          data.writeString(path);
          data.writeInt(option1 ? 1 : 0);
          data.writeInt(option2 ? 1 : 0);
          data.writeString(target);
          // The listener's binder goes last; the service uses it to call back into this process.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(38, data, reply, 0);
          reply.readException();
          // A non-zero marker means a Bundle follows, rebuilt through Bundle.CREATOR; 0 means
          // null.
          if (reply.readInt() != 0)
            return Bundle.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
