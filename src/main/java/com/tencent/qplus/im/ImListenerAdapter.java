/*
 * Binder callback object that the manager registers with the remote IM service once connected.
 * Each service event arrives on a binder thread and is passed unchanged to the matching dispatch
 * method on the manager. That method then moves delivery to the manager's own thread. The two
 * new-message events carry no data and go to message listeners, while most others go to event
 * listeners.
 */
package com.tencent.qplus.im;

import android.os.RemoteException;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.IImListener;
import com.tencent.qplus.data.Pair;

class ImListenerAdapter extends IImListener.Stub {
    final ImManagerImpl manager;

    ImListenerAdapter(ImManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onFriendListStatChanaged(int status) throws RemoteException {
        manager.dispatchFriendListStatus(status);
    }

    @Override
    public void onNewChatMessageReceived() throws RemoteException {
        manager.dispatchNewChatMessage();
    }

    /**
     * Send failures reported by the service are dropped here and reach no listener.
     */
    @Override
    public void onMessageSendFailed(ChatMessage msg) throws RemoteException {
    }

    @Override
    public void onNewSystemMessageReceived() throws RemoteException {
        manager.dispatchNewSystemMessage();
    }

    @Override
    public void onBuddyOnlineStatusChanged(BuddyInfo[] buddies)
            throws RemoteException {
        manager.dispatchBuddyOnlineStatus(buddies);
    }

    @Override
    public void onGroupInfoChanged(GroupInfo group) throws RemoteException {
        manager.dispatchGroupInfo(group);
    }

    @Override
    public void onDiscussInfoChanged(DiscussInfo discuss)
            throws RemoteException {
        manager.dispatchDiscussInfo(discuss);
    }

    @Override
    public void onGroupMaskSetup(GroupMaskData mask) throws RemoteException {
        manager.dispatchGroupMask(mask);
    }

    @Override
    public void onRecentContactChanged(Contact[] contacts)
            throws RemoteException {
        manager.dispatchRecentContact(contacts);
    }

    @Override
    public void onBuddySigChanged(Pair[] uins) throws RemoteException {
       manager.dispatchBuddySig(uins);
    }

}
