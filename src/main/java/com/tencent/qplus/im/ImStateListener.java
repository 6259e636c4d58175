package com.tencent.qplus.im;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.Pair;

/**
 * State changes a chat screen follows: contact infos, online states, signatures, group masks,
 * recent contacts and the unread count.
 */
public interface ImStateListener
{
    void onBuddyOnlineStatusChanged(BuddyInfo[] buddies);

    void onBuddySigChanged(Pair<String, String>[] sigs);

    void onDiscussInfoChanged(DiscussInfo discussInfo);

    void onGroupInfoChanged(GroupInfo groupInfo);

    void onGroupMaskSetup(GroupMaskData groupMaskData);

    void onRecentContactChanged(Contact[] contacts);

    void onUnreadCountChanged(int unreadCount);
}
