/*
 * Carries a Pair array to the manager's owner thread: dispatchBuddySig posts it from other
 * threads, and run calls dispatchBuddySig again there.
 */
package com.tencent.qplus.im;

import com.tencent.qplus.data.Pair;

class BuddySigRunnable implements Runnable {
    final ImManagerImpl manager;
    private final Pair[] buddies;

    BuddySigRunnable(ImManagerImpl manager, Pair[] buddyUins) {
        this.manager = manager;
        this.buddies = buddyUins;
    }

    @Override
    public void run() {
        manager.dispatchBuddySig(buddies);
    }
}
