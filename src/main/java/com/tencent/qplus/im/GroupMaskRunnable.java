/*
 * Carries one GroupMaskData to the manager's owner thread: dispatchGroupMask posts it from other
 * threads, and run calls dispatchGroupMask again there.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.GroupMaskData;

class GroupMaskRunnable implements Runnable {
    final ImManagerImpl manager;
    private final GroupMaskData mask;

    GroupMaskRunnable(ImManagerImpl manager, GroupMaskData groupMaskData) {
        this.manager = manager;
        this.mask = groupMaskData;
    }

    @Override
    public void run() {
        manager.dispatchGroupMask(mask);
    }
}
