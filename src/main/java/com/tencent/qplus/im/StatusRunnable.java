/*
 * Posted by dispatchFriendListStatus off the owner thread; run re-enters that method on the
 * handler's thread.
 */
package com.tencent.qplus.im;

class StatusRunnable implements Runnable {
    final ImManagerImpl manager;
    private final int status;

    StatusRunnable(ImManagerImpl manager, int status) {
        this.manager = manager;
        this.status = status;
    }

    @Override
    public void run() {
        manager.dispatchFriendListStatus(status);
    }
}
