/*
 * Adds mutators to a buddy group so the package can re-id, rename, empty or reset it and collect
 * its online members.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;

import java.util.ArrayList;

public class BuddyGroupExt extends BuddyGroup {
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Resets the group to id 0 with no name, unlike removeAll, which keeps the id and name.
     */
    public void clear() {
        this.buddylist.clear();
        this.groupId = 0;
        this.groupName = null;
    }

    public void removeAll() {
        this.buddylist.clear();
    }

    @Override
    protected void add(BuddyInfo buddy) {
        super.add(buddy);
    }

    @Override
    protected void remove(BuddyInfo buddy) {
        super.remove(buddy);
    }

    // Resets every buddy with status 100 or above to status 30 and adds it to the result.
    void collectOnlineBuddies(ArrayList<BuddyInfo> result) {
        for (BuddyInfo buddy : this.buddylist) {
            // Every member must be a BuddyInfoExt; any other type throws ClassCastException.
            BuddyInfoExt buddyInfoExt = (BuddyInfoExt) buddy;
            if (buddy.getOnlineStatus() >= 100) {
                buddyInfoExt.setOnlineStatus(30);
                result.add(buddyInfoExt);
            }
        }
    }
}
