package com.tencent.qplus.im;

import com.tencent.qplus.data.DiscussInfo;

/**
 * Carries a discussion info change to the manager's handler thread.
 */
class DiscussInfoRunnable implements Runnable {
    final ImManagerImpl manager;
    private final DiscussInfo discussInfo;

    DiscussInfoRunnable(ImManagerImpl manager, DiscussInfo discuss) {
        this.manager = manager;
        this.discussInfo = discuss;
    }

    @Override
    public void run() {
        manager.dispatchDiscussInfo(discussInfo);
    }
}
