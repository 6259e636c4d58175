package com.tencent.qplus.im;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.Pair;

/**
 * Registered through ImManager.addEventListener. ImManagerImpl calls it on the thread that created
 * the manager.
 */
public interface ImEventListener
{
    /**
     * status is the friend-list state: 100 when the lists are ready, 350 after the group masks are
     * set up.
     */
    void onFriendListStatusChanged(int status);

    void onBuddyOnlineStatusChanged(BuddyInfo[] buddies);

    void onBuddySigChanged(Pair<String, String>[] sigs);

    void onDiscussInfoChanged(DiscussInfo discussInfo);

    void onGroupInfoChanged(GroupInfo groupInfo);

    void onGroupMaskSetup(GroupMaskData groupMaskData);

    void onRecentContactChanged(Contact[] contacts);
}
