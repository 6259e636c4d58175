/*
 * Runnable that calls showReleaseHints on its MessageLogAdapter, so the call can be posted to run
 * later.
 */
package com.tencent.android.pad.adapter;

class RefreshTask implements Runnable {
    final MessageLogAdapter adapter;

    RefreshTask(MessageLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.showReleaseHints();
    }
}
