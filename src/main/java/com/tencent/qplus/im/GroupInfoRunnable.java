/*
 * Carries one GroupInfo to the manager's owner thread: dispatchGroupInfo posts it from other
 * threads, and run calls dispatchGroupInfo again there.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.GroupInfo;

class GroupInfoRunnable implements Runnable {
    final ImManagerImpl manager;
    private final GroupInfo groupInfo;

    GroupInfoRunnable(ImManagerImpl manager, GroupInfo group) {
        this.manager = manager;
        this.groupInfo = group;
    }

    @Override
    public void run() {
        manager.dispatchGroupInfo(groupInfo);
    }
}
