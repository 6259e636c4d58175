package com.tencent.qplus.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects items and hands them over in one batch. The first addItems after a run calls
 * schedule(), which arranges for run() to be called later; run() passes everything queued so far
 * to processItems.
 */
public abstract class BatchTask<T> implements Runnable {
    private List<T> items = new ArrayList<T>();
    private boolean scheduled;

    public void addItems(T... newItems) {
        boolean first;
        synchronized (this) {
            Collections.addAll(items, newItems);
            first = !scheduled;
            scheduled = true;
        }
        if (first) {
            schedule();
        }
    }

    /**
     * Arranges for run() to be called, for example with MainHandler.postDelayed(this, delay).
     */
    protected abstract void schedule();

    protected abstract void processItems(List<T> items);

    @Override
    public void run() {
        List<T> batch;
        synchronized (this) {
            batch = items;
            items = new ArrayList<T>();
            scheduled = false;
        }
        if (!batch.isEmpty()) {
            processItems(batch);
        }
    }
}
