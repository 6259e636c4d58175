/*
 * Implements the IImManager binder interface: each method checks the caller with checkPermission
 * or checkExtPermission, then delegates to the owning ImManagerService, to its static shared data
 * (userInfo, buddyList, groupList, discussList, recentContact, strangerList) or to the facade
 * classes. Every outgoing message takes the same path. The sender uin is stamped, the contents are
 * encoded to GBK bytes and showType is normalized. The message is saved and flushed to
 * messageStore, then sent through IMFacade, or handed to OfflineImageSender with a callback when
 * images must be uploaded first. Query methods cap their page sizes and read from messageStore or
 * sessionManager, and the shared lists are changed inside synchronized blocks on the list object
 * itself.
 */
package com.tencent.qplus.service;

import com.tencent.android.pad.im.utils.MessageContentCodec;
import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.qplus.task.MainHandler;
import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.conn.GroupListTask;
import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.MsgEncoder;
import com.tencent.qplus.conn.SendFileParams;
import com.tencent.qplus.conn.UinGuinTask;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussList;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.IImListener;
import com.tencent.qplus.data.IImManager;
import com.tencent.qplus.data.IImSessionListener;
import com.tencent.qplus.data.IImageUploadProcessListener;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.RecentContact;
import com.tencent.qplus.data.SendFileCmdResult;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.data.StrangerMessage;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A failed permission check always ends in a SecurityException before any state is touched; the
 * string passed to the check is the label given to the service for that call.
 */
class MessageService extends IImManager.Stub {
  /**
   * The owning service; it supplies the message store, listener registries, session manager,
   * handler and login state that the methods below read and change.
   */
  final ImManagerService service;

  MessageService(ImManagerService service) {
    this.service = service;
  }
  public void login(String uin, String ptwebsig, int onlineStatus)
      throws RemoteException {
    if (!service.checkExtPermission("logout()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    service.login(uin, ptwebsig, onlineStatus);

  }

  public void relogin() throws RemoteException {
    if (!service.checkExtPermission("sendGroupMessage()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // A reconnect is attempted only for a known user, and it reuses the status remembered in
    // lastOnlineStatus rather than taking one from the caller.
    if (!ImManagerService.userInfo.isUnKnowUser()) {
      service.loginWithStatus(service.lastOnlineStatus);
    }

  }

  public void logout(boolean offlinePush) throws RemoteException {
    if (!service.checkPermission("logout()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    service.logout(offlinePush);

  }
  public void changeOnlineStatus(int onlineStatus) throws RemoteException {
    if (!service.checkExtPermission("changeOnlineStatus()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    // Decides between three actions by comparing the requested status with the current one. An
    // equal status does nothing. A request of 0 logs out without offline push. When the current
    // status is 30, a full login with the new status is done. Any other case sends the change to
    // the server and posts OnlineStatusTask to the main handler. Example: current 10 and requested
    // 0 calls logout(false); current 10 and requested 10 leaves everything as it is.
    int current = service.imStatus;
    String uin = ImManagerService.userInfo.getUin();
    if (current != onlineStatus) {
      if (onlineStatus == 0) {
        logout(false);
      } else if (current == 30) {
        service.loginWithStatus(onlineStatus);
      } else {
        LoginFacade.changeStatus(uin, onlineStatus);
        MainHandler.post(new OnlineStatusTask(this, onlineStatus));
      }
    }

  }

  public int sendMessage(ChatMessage msg) throws RemoteException {
    if (!service.checkPermission("sendMessage()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // The sender is always the logged-in user, whatever fromUin the caller filled in.
    msg.fromUin = ImManagerService.userInfo.getUin();
    // One-to-one chat uses the offline encoding, and the resulting byte form is stored together
    // with the message.
    msg.contentsByte = MsgEncoder.encodeOfflineMessages(msg.contents, "GBK", null);
    //showType 为 8 的消息发出前改为 0
    if (msg.showType == 8) msg.showType = 0;
    // The message is saved and flushed before any network send, so local history holds it even if
    // the send later fails.
    service.messageStore.saveMessages(msg);
    service.messageStore.flush();

    // Only offline images force the upload path; the scan stops at the first one found.
    boolean hasImg = false;
    for (MessageContent c : msg.contents) {
      if (c instanceof MessageContent.MessageContentOfflineImg) {
        hasImg = true;
        break;
      }
    }
    if (hasImg) {
      // Images must be uploaded before the text can refer to them, so the actual send is left to
      // MessageSendCallback2 once OfflineImageSender finishes.
      new OfflineImageSender(service, msg, new MessageSendCallback2(this, msg)).execute();
    } else {
      IMFacade.sendChatMessage(msg);
    }
    // Always returns 0; the outcome of the send is not reported through this value.
    return 0;

  }
  /**
   * Sends one message to many recipients by reusing a single ChatMessage object, so after the loop
   * toUin holds the last uin in the list.
   */
  public void sendMessages(ChatMessage msg, final List<String> uins) {
    msg.fromUin = ImManagerService.userInfo.getUin();
    msg.contentsByte = MsgEncoder.encodeOfflineMessages(msg.contents, "GBK", null);
    if (!service.checkPermission("sendMessage()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // Each pass overwrites toUin and saves again, giving one stored copy per recipient. An empty
    // uins list saves nothing, yet the list is still handed to the sender below.
    for (int i = 0; i < uins.size(); i++) {
      msg.toUin = uins.get(i);
      service.messageStore.saveMessages(msg);
      service.messageStore.flush();
    }
    boolean hasImg = false;
    for (MessageContent c : msg.contents) {
      if (c instanceof MessageContent.MessageContentOfflineImg) {
        hasImg = true;
        break;
      }
    }
    if (hasImg) {
      // When images are present, MessageSendCallback receives the whole recipient list and sends
      // to all of them after the upload; otherwise MessageForwarder handles the fan-out.
      new OfflineImageSender(service.getApplicationContext(), msg, new MessageSendCallback(this, msg, uins)).execute();
    } else {
      new MessageForwarder(service.getApplicationContext(), uins, msg).execute();
    }
  }
  public int sendDiscussMessage(DiscussMessage msg) throws RemoteException {
    if (!service.checkPermission("sendDiscussMessage()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    msg.fromUin = ImManagerService.userInfo.getUin();
    // Discussion messages use encodeMessages rather than the offline encoding used for one-to-one
    // chat.
    msg.contentsByte = MsgEncoder.encodeMessages(msg.contents, "GBK", null);
    //showType 为 8 的消息发出前改为 0
    if (msg.showType == 8) msg.showType = 0;
    service.messageStore.saveMessages(msg);
    service.messageStore.flush();
    boolean hasImg = false;
    for (MessageContent c : msg.contents) {
      // For discussions the upload path is triggered by MessageContentGroupCFace items, not by
      // offline images.
      if (c instanceof MessageContent.MessageContentGroupCFace) {
        hasImg = true;
        break;
      }
    }
    if (hasImg) {
      // DiscussMessageSender completes the send after the upload, in the same way the callbacks do
      // for the other message kinds.
      new OfflineImageSender(service, msg, new DiscussMessageSender(msg)).execute();

    } else {
      IMFacade.sendChatMessage(msg);
    }
    return 0;

  }

  /**
   * 发送群聊消息
   */
  public int sendGroupMessage(GroupMessage msg) throws RemoteException {
    if (!service.checkPermission("sendGroupMessage()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    msg.fromUin = ImManagerService.userInfo.getUin();
    // Same save-then-send order as sendDiscussMessage; it differs only in the callback used after
    // an image upload.
    msg.contentsByte = MsgEncoder.encodeMessages(msg.contents, "GBK", null);
    //showType 为 8 的消息发出前改为 0
    if (msg.showType == 8) msg.showType = 0;
    service.messageStore.saveMessages(msg);
    service.messageStore.flush();
    boolean hasImg = false;
    for (MessageContent c : msg.contents) {
      if (c instanceof MessageContent.MessageContentGroupCFace) {
        hasImg = true;
        break;
      }
    }
    if (hasImg) {
      new OfflineImageSender(service, msg, new MessageSendCallback3(this, msg)).execute();

    } else {
      IMFacade.sendChatMessage(msg);
    }
    return 0;

  }
  public void sendStrangerMessage(StrangerMessage msg) throws RemoteException {
    if (!service.checkPermission("sendStrangerMessage()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }

    msg.fromUin = ImManagerService.userInfo.getUin();
    // Messages to strangers are encoded and checked for images the same way as buddy chat, and
    // this method returns nothing.
    msg.contentsByte = MsgEncoder.encodeOfflineMessages(msg.contents, "GBK", null);
    //showType 为 8 的消息发出前改为 0
    if (msg.showType == 8) msg.showType = 0;

    service.messageStore.saveMessages(msg);
    service.messageStore.flush();

    boolean hasImg = false;
    for (MessageContent c : msg.contents) {
      if (c instanceof MessageContent.MessageContentOfflineImg) {
        hasImg = true;
        break;
      }
    }
    if (hasImg) {
      new OfflineImageSender(service, msg, new StrangerMessageSender(msg)).execute();

    } else {
      IMFacade.sendChatMessage(msg);
    }

  }

  public UserInfo getMyInfo() throws RemoteException {
    if (!service.checkExtPermission("getMyInfo()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    return ImManagerService.userInfo;
  }

  public List getChatMessageAfter(long id, int showType, int max) throws RemoteException {
    if (!service.checkPermission("getChatMessageAfter()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // Caps the page at 50 rows: a request for 200 returns at most 50, while smaller values pass
    // through unchanged.
    max = max > 50 ? 50 : max;
    return service.messageStore.getChatMessageAfter(id, showType, max);
  }

  public int getLoginStatus() throws RemoteException {
    if (!service.checkPermission("getLoginStatus()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    return service.imStatus;
  }

  public void addListener(IImListener l) throws RemoteException {
    if (!service.checkPermission("addListener()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    if (l != null) service.listeners.register(l);
  }

  public void removeListener(IImListener l) throws RemoteException {
    if (!service.checkPermission("removeListener()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }

    if (l != null) service.listeners.unregister(l);
  }

  public BaseQQInfo getMyQQInfo() throws RemoteException {
    if (!service.checkPermission("getMyQQInfo()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // The lock guards only the read of the shared reference; the object itself is returned to the
    // caller.
    synchronized (ImManagerService.myQQInfo) {
      return ImManagerService.myQQInfo;
    }
  }

  public BuddyList getBuddyList() throws RemoteException {
    if (!service.checkPermission("getBuddyList()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    return ImManagerService.buddyList;
  }

  public GroupList getGroupList() throws RemoteException {
    if (!service.checkPermission("getGroupList()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    return ImManagerService.groupList;
  }


  public DiscussList getDiscussList() throws RemoteException {
    if (!service.checkPermission("getDiscussList()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // Loads the discussion list for the current user on every call instead of returning the cached
    // discussList field.
    return ImManagerService.loadDiscussList(ImManagerService.userInfo);
  }

  public RecentContact getRecentContact() throws RemoteException {
    if (!service.checkPermission("getRecentContact()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    return ImManagerService.recentContact;
  }

  public Bundle uploadChatImage(final String path, final boolean isGroup, final boolean isDiscuss, final String toUin,
                                IImageUploadProcessListener l) throws RemoteException {
    if (!service.checkPermission("uploadChatImage()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // The remote listener is wrapped only when one is given, so the uploaders receive null when
    // the caller passed none.
    UploadProgressForwarder listener = null;

    if (l != null) {
      listener = new UploadProgressForwarder(l);
    }
    try {
      // One-to-one images go through ChatFacade; group and discussion images go to
      // GroupImageSender, which needs both the sender uin and the target toUin.
      if (!isGroup && !isDiscuss) {
        return ChatFacade.uploadImage(path, isGroup, service, listener);

      } else {
        return new GroupImageSender(ImManagerService.userInfo.getUin(), toUin, path, listener).sendImage();

      }

    } catch (IOException e) {
      // An IOException during upload comes back as a null Bundle, so callers must handle null
      // rather than an exception.
      return null;
    }
  }

  public void getDiscussDetailInfo(final String discussUin) throws RemoteException {
    if (!service.checkPermission("getDiscussDetailInfo()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // The list holds DiscussInfoExt entries; a discussion not yet cached returns null and is
    // fetched from the server before the detail request.
    DiscussInfoExt di = (DiscussInfoExt) ImManagerService.discussList.getDiscussInfo(discussUin);

    if (di == null) {
      di = ImManagerService.fetchDiscussInfo(ImManagerService.userInfo.longUin(), discussUin);
    }
    BuddyInfoFetcher.fetchDiscussDetail(di, ImManagerService.userInfo, service);

  }

  public void getGroupDetailInfo(String groupCode) throws RemoteException {
    if (!service.checkPermission("getGroupDetailInfo()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // No fallback exists here: groupCode must already be in groupList, and the entry must be a
    // GroupInfoExt for the cast to succeed.
    GroupInfoExt info = (GroupInfoExt) ImManagerService.groupList.getGroupInfo(groupCode);
    BuddyInfoFetcher.fetchGroupDetail(info, ImManagerService.userInfo, service);

  }

  public SendFileCmdResult sendFile(String toUin, String filePath, int fileAsk)
      throws RemoteException {
    if (!service.checkPermission("sendFile()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    try {
      File file = new File(filePath);
      // The file size, name, absolute path and a hash from FileUtil.getFileHash are sent, and the
      // fields of the returned SendFileParams are copied into a SendFileCmdResult for the caller.
      SendFileParams sfp = IMFacade.prepareSendFile(ImManagerService.userInfo.getUin(), toUin,
          file.length(), file.getName(), file.getAbsolutePath(), FileUtil.getFileHash(file,
              10002432L), 0, 0, 0, fileAsk);
      SendFileCmdResult sfcr = new SendFileCmdResult();
      sfcr.sessionId = sfp.sessionId;
      sfcr.url = sfp.url;
      sfcr.packSize = sfp.packSize;
      sfcr.resultcode = sfp.resultcode;
      sfcr.errorinfo = sfp.errorinfo;
      return sfcr;

    } catch (Exception e) {
      // Any failure, including a missing file or a failed hash, is logged and raised as a
      // RemoteException with no message.
      Logger2.e("ImManagerService", e.getMessage());
      throw new RemoteException();
    }

  }

  public List getSystemMessageAfter(long id, int showType, int max) throws RemoteException {
    if (!service.checkPermission("getSystemMessageAfter()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // Capped at 50 rows in the same way as getChatMessageAfter.
    max = max > 50 ? 50 : max;
    return service.messageStore.getSystemMessageAfter(id, showType, max);
  }

  public void addFriend(StrangerInfo newFriend) throws RemoteException {
    if (!service.checkExtPermission("addFriend()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    ImManagerService.buddyList.addStranger(newFriend);

  }

  public DiscussInfo createDiscussGroup(long myUin, int createType, String membersUin, String sig,
                                        String[] accounts) throws RemoteException {
    if (!service.checkPermission("createDiscussGroup()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // The server reply may carry little more than the new discussion uin, so a full record is
    // fetched when the uin is non-empty.
    DiscussInfo di =
        IMFacade.createDiscussGroup(myUin, createType, membersUin, sig, accounts);

    if (di != null && di.getDiscussUin() != null && di.getDiscussUin().length() > 0) {
      // If this fetch returns null, the method returns null even though the server created the
      // discussion.
      di = ImManagerService.fetchDiscussInfo(myUin, di.getDiscussUin());

      if (di != null) {
        synchronized (ImManagerService.discussList) {
          // The existence check and the add run under one lock on discussList, so the same
          // discussion is never added twice.
          if (ImManagerService.discussList.findDiscussInfo(di.getDiscussUin()) == null) {
            ImManagerService.discussList.getDiscussList().add(di);

          }
        }
      }

    }
    return di;

  }

  public int quitDiscussGroup(long discussId, DiscussInfo di) throws RemoteException {
    if (!service.checkPermission("quitDiscussGroup()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    int ret = 0;
    // A flag of -10000 skips the server call; ret stays 0, so only the local entries are removed.
    if (di.flag == -10000) {

    } else {
      ret = IMFacade.quitDiscussGroup(discussId, di);
    }
    if (ret == 0) {
      // Only the server result 0 leads to removal from discussList and recentContact; any other
      // code is returned with local state unchanged.
      synchronized (ImManagerService.discussList) { // 同步delete过程
        DiscussInfo delDi = ImManagerService.discussList.findDiscussInfo(di.getDiscussUin());
        ImManagerService.discussList.getDiscussList().remove(delDi);
      }
      // Recent contacts are matched as a type-2 Contact built from the discussion uin.
      Contact remove = new Contact(2, di.getDiscussUin());
      boolean rr = false;
      synchronized (ImManagerService.recentContact) {
        rr = ImManagerService.recentContact.remove(remove);
      }
      // Listeners are told only when the recent contact was really present and has been removed.
      if (rr) {
        ArrayList<Contact> list = new ArrayList<Contact>();
        list.add(remove);
        service.notifyRecentContactsRemoved(list);

      }

    }
    return ret;

  }

  public int modifyDiscussGroupTitle(long myUin, DiscussInfo di, String name)
      throws RemoteException {
    if (!service.checkPermission("modifyDiscussGroupTitle()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // The cached name is changed only after the server accepts the new title; a discussion missing
    // from the list is left alone.
    int ret = IMFacade.modifyDiscussGroupTitle(myUin, di, name);
    if (ret == 0) {
      DiscussInfo old = ImManagerService.discussList.findDiscussInfo(di.getDiscussUin());
      if (old != null) old.setGroupName(name);
    }
    return ret;

  }

  public DiscussInfo addDiscussGroupMember(long myUin, DiscussInfo di, String[] strFriendUin)
      throws RemoteException {
    if (!service.checkPermission("addDiscussGroupMember()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // Returns null when the member update fails, and the refreshed DiscussInfoExt when it
    // succeeds.
    int ret = IMFacade.updateDiscussMembers(myUin, di, strFriendUin);
    DiscussInfoExt dx = null;
    if (ret == 0) {

      synchronized (ImManagerService.discussList) {
        // The fresh record is fetched while discussList is locked, so lookups by other callers
        // wait until the old entry has been replaced. Long.parseLong needs a numeric uin for the
        // current user.
        dx = IMFacade.getDiscussGroupInfo(Long.parseLong(ImManagerService.userInfo.getUin()),
            di.getDiscussUin());
        DiscussInfo old = ImManagerService.discussList.findDiscussInfo(di.getDiscussUin());
        ImManagerService.discussList.getDiscussList().remove(old);
        ImManagerService.discussList.getDiscussList().add(dx);
      }

    }
    return dx;
  }

  public BuddyInfo getBuddyExtInfo(String buddyUin) throws RemoteException {
    if (!service.checkPermission("getBuddyExtInfo()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    BuddyInfoExt buddy = (BuddyInfoExt) ImManagerService.buddyList.findBuddyInfo(buddyUin);
    // An unknown buddy gets a fresh BuddyInfoExt that is returned but never added to buddyList.
    if (buddy == null) buddy = new BuddyInfoExt(buddyUin, 0, null);
    // Extended info is fetched at most until it is marked as fetched; a fetch error is logged, and
    // the buddy is returned without that info.
    if (!buddy.isExInfoFetched()) {
      try {
        BuddyInfoFetcher.fetchBuddyExtInfo(buddyUin, buddy);
      } catch (Exception e) {
        Logger2.logException("ImManagerService", e);
      }
    }
    return buddy;
  }

  public void addSessionListener(IImSessionListener l) throws RemoteException {
    if (!service.checkExtPermission("addSessionListener()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    if (l != null) service.sessionListeners.register(l);

  }

  public void removeSessionListener(IImSessionListener l)
      throws RemoteException {
    if (!service.checkExtPermission("removeSessionListener()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    if (l != null) service.sessionListeners.unregister(l);
  }

  public void clearChatSession(String uin) throws RemoteException {
    if (!service.checkExtPermission("clearChatSession()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    service.sessionManager.clearChatSession(uin);

  }

  public List<MessageSession> getChatSessions() throws RemoteException {
    if (!service.checkExtPermission("getChatSessions()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    return service.sessionManager.getSessionsCopy();
  }

  public List getSystemMessages() throws RemoteException {
    if (!service.checkExtPermission("getSystemMessages()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    List conversions;
    // The result of drainPendingMessages is passed to the caller unchanged.
    conversions = service.sessionManager.drainPendingMessages();
    return conversions;
  }

  public void removedChatSession(String uin) {
    if (!service.checkExtPermission("removedChatSession()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    service.sessionManager.removedChatSession(uin);
  }

  public void setReaded(final String uin) {
    if (!service.checkExtPermission("setReaded()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    // The read mark is posted to the service handler, so this call returns before the session has
    // been marked.
    service.mHandler.post(new ReadMarkTask(this,uin));
  }

  public void newChatSession(String uin) {
    if (!service.checkExtPermission("newChatSession()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }

    // The new session is also set up later on the handler, through DeferredConnect.
    service.mHandler.post(new DeferredConnect(this, uin));

  }

  public int getFriendListStatus() throws RemoteException {
    if (!service.checkPermission("getFriendListStatus()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    return service.friendListStat;

  }

  public void setGlobelGroupMask(int mask) throws RemoteException {
    if (!service.checkPermission("setGlobelGroupMask()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // The lock on groupList covers building and starting the task that applies the mask to every
    // group through GroupListTask, with GlobalGroupMaskTask as its callback.
    synchronized (ImManagerService.groupList) {
      GlobalGroupMaskTask callback = new GlobalGroupMaskTask(this,
          mask);
      GroupListTask task = new GroupListTask(service.getApplicationContext(),
          callback, ImManagerService.userInfo.getUin(),
          mask, ImManagerService.groupList);
      task.execute();
    }
  }

  public void setSingleGroupMask(String groupUin, int mask) throws RemoteException {
    if (!service.checkPermission("setSingleGroupMask()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // groupUin must be present in groupList; its group code is looked up here and handed to the
    // callback together with the mask.
    String code = ImManagerService.groupList.getGroupInfo(groupUin).getGroupCode();
    SigGroupMaskTask callback = new SigGroupMaskTask(this,
        mask, groupUin, code);
    // UinGuinTask applies the mask for one group and reports back to SigGroupMaskTask.
    UinGuinTask task = new UinGuinTask(service.getApplicationContext(), callback, ImManagerService.userInfo.getUin(),
        groupUin, mask);

    task.execute();
  }

  public void sendFackSysMessage(ChatMessage text) throws RemoteException {
    if (!service.checkExtPermission("sendFackSysMessage()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    try {
      // Encoding and JSON errors are swallowed, so the caller gets no sign of failure.
      ChatFacade.sendChatMessage(text);
    } catch (UnsupportedEncodingException e) {
    } catch (JSONException e) {
    }

  }


  public int showMessage(ChatMessage text) {
    if (!service.checkPermission("showMessage()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // fromUin is stamped only on sent messages; incoming ones keep their sender.
    if (text.isSender) {
      text.fromUin = ImManagerService.userInfo.getUin();
    }
    // Stores a message locally without any network send, using the text encoding from
    // MessageContentCodec in place of GBK bytes; it always returns 0.
    text.contentsText = MessageContentCodec.encodeContents(text.contents);

    service.messageStore.saveMessages(text);
    service.messageStore.flush();

    return 0;
  }




  public List getChatMessage(final String uin, int position, int pageSize)
      throws RemoteException {
    if (!service.checkPermission("getChatMessage()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    List<Message> list;
    // A null uin gives an empty list without touching the store.
    if (uin == null) {
      list = new ArrayList<Message>();
    } else {
      // The page is capped at 100 rows: a request for 500 becomes 100.
      pageSize = pageSize > 100 ? 100 : pageSize;
      // A conversation with oneself is read by queryChatMessages; every other uin is read through
      // queryRecentMessages.
      if (uin.equals(ImManagerService.userInfo.getUin())) {
        list = service.messageStore.queryChatMessages(uin, position, pageSize);
      } else {
        list = service.messageStore.queryRecentMessages(uin, position, pageSize);
      }
    }
    return list;
  }

  public void clearChatMessageLog(String uin) {
    if (!service.checkExtPermission("changeOnlineStatus()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    String myUin = ImManagerService.userInfo.getUin();
    // Clears the stored history between the given uin and the current user.
    service.messageStore.clearChatMessages(uin, myUin);

  }

  public int getChatMessageCount(String uin) throws RemoteException {
    if (!service.checkPermission("getChatMessageCount()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    int count;
    // The branches match getChatMessage, so counts agree with the pages it returns: a null uin
    // gives 0, one's own uin uses the self-chat count, and any other uin uses the per-uin count.
    if (uin == null) {
      count = 0;
    } else if (uin.equals(ImManagerService.userInfo.getUin())) {
      count = service.messageStore.countSelfChatMessages(uin);
    } else {
      count = service.messageStore.countMessagesForUin(uin);
    }

    return count;
  }

  public boolean modifySignature(String signature) throws RemoteException {
    if (!service.checkExtPermission("modifySignature()")) {
      throw new SecurityException(
          "Requires EXT_IM_SERVICE permission");
    }
    // The work is done by BuddyInfoFetcher, which receives the service and both user records; its
    // boolean is returned as it comes.
    return BuddyInfoFetcher.modifySignature(signature, service,ImManagerService.userInfo,ImManagerService.myQQInfo);
  }

  public String acceptRecvFile(String uin, String fromIP, int port,
                               String fileId, String filePath, int fileSize, String fileName) {
    if (!service.checkPermission("acceptRecvFile()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // Delegates directly; the returned string comes from IMFacade unchanged.
    return IMFacade.acceptRecvFile(uin, fromIP, port, fileId, filePath,
        fileSize, fileName);
  }

  public int refuseRecvFile(String fileId, int refuseType) {
    return IMFacade.refuseRecvFile(fileId, refuseType);
  }

  public int commitFileTransferResult(String fileId, int transferType, int resultCode,
                                      int fileSize) {

    return IMFacade.commitFileTransferResult(fileId, transferType, resultCode, fileSize);
  }

  public int sendAVMessageData(int hostUin, long hostIp, int seq, byte[] req) throws RemoteException {
    if (!service.checkPermission("sendAVMessageData()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    int result = 0;
    // Sent as the current user; note that hostIp comes after seq in the sendAvCmd arguments.
    result = IMFacade.sendAvCmd(ImManagerService.userInfo.getUin(), hostUin, seq, hostIp, req);
    return result;
  }

  public void getAVSessionAndSig(byte[] sessionByte, byte[] sigByte) throws RemoteException {
    if (!service.checkPermission("getAVSessionAndSig()")) {
      throw new SecurityException("Requires IM_SERVICE permission");
    }
    // Copies business keys 0 and 1 into the caller's arrays. Exactly sessionByte.length and
    // sigByte.length bytes are copied, so each array must be no longer than the key returned, or
    // arraycopy throws.
    System.arraycopy(IMLib.getBusinessKey(CommonLib.getJNIInstance(ImManagerService.userInfo.getUin()), 0), 0, sessionByte, 0, sessionByte.length);
    System.arraycopy(IMLib.getBusinessKey(CommonLib.getJNIInstance(ImManagerService.userInfo.getUin()), 1), 0, sigByte, 0, sigByte.length);
  }

  public String acceptRecvPic(String uin, String fromIP, int port,
                              String fileId, String filePath, String filename) throws RemoteException {

    // Files are accepted with a size of 0 here, unlike acceptRecvFile, which passes the real size.
    return IMFacade.getRecvFileUrl(uin, fromIP, port, fileId, filePath,
        0, filename);
  }

  public String acceptRecvCFace(String uin, String fromIP, int port,
                                String fileId, String filePath, String fileName)
      throws RemoteException {

    return IMFacade.acceptRecvCFace(uin, fromIP, port, fileId, filePath,
        fileName);
  }

  public StrangerInfo getStrangerInfo(String strangerUin) throws RemoteException {
    // A linear search under the strangerList lock; it returns null when no stranger has that uin,
    // and strangerUin must not be null.
    synchronized (ImManagerService.strangerList) {
      for (StrangerInfoExt s : ImManagerService.strangerList) {
        if (strangerUin.equals(s.getUin())) {
          return s;
        }
      }
    }
    return null;
  }

  public void addStrangerInfo(String uin, String fromsig, int siggroup) throws RemoteException {
    // obtainStranger supplies the record, whether it is new or already held by the service; the
    // source group or discussion uin and the message type are then stored on it.
    StrangerInfoExt sx = service.obtainStranger(uin);
    sx.setFromGuin(fromsig);
    sx.setMsgType(siggroup);
    // its name from the member list of the group (type 4) or discussion (type 5) it is met through
    GroupInfo group = siggroup == 4 && ImManagerService.groupList != null ? ImManagerService.groupList.getGroupInfo(fromsig) : null;
    DiscussInfo discuss = siggroup == 5 && ImManagerService.discussList != null ? ImManagerService.discussList.getDiscussInfo(fromsig) : null;
    // The group member is tried first, then the discussion member; both cases yield a
    // GroupInfo.GroupBuddy.
    GroupInfo.GroupBuddy member = group != null ? group.getGroupBuddy(uin) : discuss != null ? discuss.getDiscussBuddy(uin) : null;
    // A nickname that is already set is never overwritten.
    if (member != null && sx.getNickname() == null) {
      sx.setNickname(member.getShowName());
    }
  }

  public void updateBuddySig(String uin) throws RemoteException {
    BuddyInfoExt buddyInfo = (BuddyInfoExt) ImManagerService.buddyList.findBuddyInfo(uin);
    try {
      // The selected flag is set before the fetch and works as a run-once guard: after a failed
      // fetch it stays set, and the signature is not fetched again.
      if (!buddyInfo.isSelected()) {
        buddyInfo.setSelected(true);
        String sig = BuddyInfoFetcher.fetchSignature(ImManagerService.userInfo, uin);

        buddyInfo.setSignature(sig);

        // The signature is sent to listeners as a single uin and signature pair.
        ImManagerService.notifySigUpdate(service,
            new Pair[]{new Pair<String, String>(uin, sig)});
      }
    } catch (Exception e) {
      // A uin missing from buddyList makes buddyInfo null; the resulting exception is caught here
      // and logged along with fetch errors.
      Logger2.logException("ImManagerService", e);
    }
  }
  public void setChatFrameFront(boolean show) throws RemoteException {
    // Delegates to the service, which keeps the front or back state of the chat window.
    service.setChatFrameFront(show);
  }

}
