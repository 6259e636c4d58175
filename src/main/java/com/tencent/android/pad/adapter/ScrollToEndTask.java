/*
 * Positions the message list according to which of the adapter's header or footer containers is
 * attached, checking the header first.
 */
package com.tencent.android.pad.adapter;

class ScrollToEndTask implements Runnable {
    final MessageLogAdapter adapter;

    ScrollToEndTask(MessageLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.headerContainer.getParent() != null) {
            adapter.listView.setSelection(1);
        } else if (adapter.footerContainer.getParent() != null) {
            // Places position getCount()+1 with its top offset by the list's full height.
            adapter.listView.setSelectionFromTop(adapter.getCount() + 1, adapter.listView.getHeight());
        }
    }
}
