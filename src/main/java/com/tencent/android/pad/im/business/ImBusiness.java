/*
 * Holds the signed-in user's info, the FriendsManager and the MessageBo in static fields for the
 * whole app. One CallbackDispatcher, registered with the IM client by init(), maps client
 * callbacks onto these objects. When the client status goes from 0 to 30 or above, the dispatcher
 * refreshes user info and creates both managers. When the status returns to 0, it tears them down.
 * Between those points the managers are null, so each callback checks for null and then does
 * nothing or returns a default.
 */
package com.tencent.android.pad.im.business;

import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.im.client.ChatSessionCallback;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.ui.UinHistoryStore;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.im.SessionListener;
import com.tencent.qplus.im.ImEventListener;

import java.util.List;

public class ImBusiness {
    /**
     * Start as empty objects rather than null, and are reset to empty ones on logout, so callers
     * never receive null.
     */
    private static UserInfo userInfo = new UserInfo();
    private static BaseQQInfo myQQInfo = new BaseQQInfo();

    private static FriendsManager friendsManager;
    private static MessageBo systemMessageManager;

    public static void init() {
        ImClient imEngine = ImClient.getInstance();
        CallbackDispatcher dispatcher = new CallbackDispatcher();
        imEngine.addStatusListener((SessionListener) dispatcher);
        imEngine.addEventListener((ImEventListener) dispatcher);
        imEngine.addObserver((ChatSessionCallback) dispatcher);
    }

    /**
     * Opens the login screen only when a last-used uin exists, that is, the string is non-empty,
     * and its saved account info has auto-login enabled. Client errors are logged and ignored.
     */
    public static void autoLogin() {
        String uin = new UinHistoryStore().getLastUseUin();
        if (!uin.equals("")) {
            UacInfo info = new UacInfo();
            info.load(BaseDesktopApplication.instance, uin);
            if (info.isAutoLogin()) {
                try {
                    ImClient.getInstance().startLoginActivity();
                } catch (ImException e) {
                    Logger2.logException("IMBO", e);
                }
            }
        }
    }

    /**
     * The list fetch started here is asynchronous, so the new manager is usually not ready when
     * this returns. On ImException the field keeps its previous value.
     */
    private static void createFriendsManager() {
        try {
            ImClient im = ImClient.getInstance();
            UserInfo user = im.getMyInfo();
            friendsManager = new FriendsManager(user.getUin(), im);
            friendsManager.loadFriends();
        } catch (ImException e) {
            Logger2.logException("IMBO", e);
        }
    }

    private static void initSystemMessages() {
        ImClient im = ImClient.getInstance();
        systemMessageManager = new MessageBo(im, friendsManager);
        Logger2.v("fireSystemMessageChanged", "friendsBO.isFriendListReady() = " + friendsManager.isFriendListReady());
        // The MessageBo is not yet a listener, so if the list is already ready it would miss
        // onFriendListReady; it is called directly here before registering.
        if (friendsManager.isFriendListReady()) {
            systemMessageManager.onFriendListReady();
        }
        friendsManager.addListener(systemMessageManager);
    }

    public static BaseQQInfo getMyQQInfo() {
        return myQQInfo;
    }

    public static UserInfo getMyInfo() {
        return userInfo;
    }

    public static FriendsManager getFriendsManager() {
        return friendsManager;
    }

    public static MessageBo getSystemMessageManager() {
        return systemMessageManager;
    }

    public static void logout() {
        try {
            ImClient.getInstance().logout(false);
        } catch (ImException e) {
            Logger2.logException("IMBO", e);
        }
    }

    private static class CallbackDispatcher implements ImEventListener, SessionListener, ChatSessionCallback {
        @Override
        public void onStatusChanged(int oldState, int newState) {
            // Only the move from status 0 to 30 or above builds the managers, and
            // createFriendsManager must run first because initSystemMessages reads friendsManager.
            if (newState >= 30 && oldState == 0) {
                try {
                    ImClient im = ImClient.getInstance();
                    userInfo = im.getMyInfo();
                    myQQInfo = im.getMyQQInfo();

                    createFriendsManager();
                    initSystemMessages();
                } catch (ImException e) {
                    Logger2.logException("IMBO", e);
                }
            } else if (newState == 0) {
                // release() nulls the manager's uin, so a FriendUpdateTask still in flight fetches
                // nothing once logged out.
                systemMessageManager = null;
                if (friendsManager != null) {
                    friendsManager.release();
                }
                friendsManager = null;
                userInfo = new UserInfo();
                myQQInfo = new BaseQQInfo();
                Logger2.v("IMBO", "set baseDeskTopApp LoginState = unlogin");
                BaseDesktopApplication.loginState = BaseDesktopApplication.LoginState.UNLOGIN;
            } else {
                // Any other status change only refreshes userInfo and leaves the managers in
                // place.
                ImClient im = ImClient.getInstance();
                try {
                    userInfo = im.getMyInfo();
                } catch (ImException e) {
                    Logger2.logException("IMBO", e);
                }
            }
        }

        @Override
        public void onFriendListStatusChanged(int event) {
            if (friendsManager != null) {
                friendsManager.handleEvent(event);
            }
        }

        @Override
        public void onBuddyOnlineStatusChanged(BuddyInfo infos[]) {
            if (friendsManager != null) {
                friendsManager.updateBuddyOnlineStatus(infos);
            }
        }

        @Override
        public String[] onChatSessionAdded(List<MessageSession> session) {
            // Before login or after logout, returns an empty array instead of null.
            return (systemMessageManager != null) ? systemMessageManager.onChatSessionAdded(session) : new String[0];
        }

        @Override
        public void onChatSessionCleared(String session) {
            if (systemMessageManager != null)
                systemMessageManager.onChatSessionCleared(session);
        }

        @Override
        public void onChatSessionReaded(String... sessions) {
            if (systemMessageManager != null)
                systemMessageManager.onChatSessionReaded(sessions);

        }

        @Override
        public void onChatSessionRemoved(String session) {
            if (systemMessageManager != null)
                systemMessageManager.onChatSessionRemoved(session);
        }

        @Override
        public boolean onNewSystemMessage(Message msg) {
            // Returns false when no message manager exists.
            return (systemMessageManager != null) ? systemMessageManager
                    .onNewSystemMessage(msg) : false;
        }

        @Override
        public void onGroupInfoChanged(GroupInfo gi) {
            if (friendsManager != null)
                friendsManager.updateGroupInfo(gi);

        }

        @Override
        public void onRecentContactChanged(Contact[] contacts) {
            if (friendsManager != null) {
                friendsManager.updateRecentContacts(contacts);
            }
        }

        @Override
        public void onBuddySigChanged(Pair<String, String>[] sigList) {
            if (friendsManager != null) {
                friendsManager.updateBuddySig(sigList);
            }

        }

        @Override
        public void onChatHistoryCleared() {
            if (systemMessageManager != null)
                systemMessageManager.onChatHistoryCleared();
        }

        @Override
        public void onGroupMaskSetup(GroupMaskData gm) {
            if (friendsManager != null) {
                friendsManager.updateGroupMask(gm);
            }
        }

        @Override
        public void onDiscussInfoChanged(DiscussInfo di) {
            if (friendsManager != null) {
                friendsManager.updateDiscussInfo(di);
            }
        }
    }

}
