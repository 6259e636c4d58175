package com.tencent.qplus.im;

import com.tencent.qplus.data.BuddyInfo;

/**
 * Carries buddy online-status changes to the manager's handler thread.
 */
class BuddyOnlineRunnable implements Runnable {
    final ImManagerImpl manager;
    private final BuddyInfo[] buddies;

    BuddyOnlineRunnable(ImManagerImpl manager, BuddyInfo[] buddies) {
        this.manager = manager;
        this.buddies = buddies;
    }

    @Override
    public void run() {
        manager.dispatchBuddyOnlineStatus(buddies);
    }
}
