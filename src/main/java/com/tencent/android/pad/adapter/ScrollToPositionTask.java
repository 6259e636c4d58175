/*
 * Runnable that later calls onDragReleased on its MessageLogAdapter with the position captured at
 * construction.
 */
package com.tencent.android.pad.adapter;

class ScrollToPositionTask implements Runnable {
    private final int position;
    final MessageLogAdapter adapter;

    ScrollToPositionTask(MessageLogAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        adapter.onDragReleased(position);
    }
}
