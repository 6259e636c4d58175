/*
 * Scrolls a list so that a child view inside a list item becomes visible, using the adapter's
 * shared rect as scratch space.
 */
package com.tencent.android.pad.adapter;

import android.graphics.Rect;
import android.view.View;

class ScrollIntoViewTask implements Runnable {
    final AbstractMessageAdapter.ImageScrollCallback callback;
    private final View view;

    ScrollIntoViewTask(AbstractMessageAdapter.ImageScrollCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        // Does nothing once the item view is no longer attached to a parent.
        if (callback.itemView.getParent() != null) {
            view.getHitRect(callback.adapter.rect);
            // taller than the list: bring the bottom part into view
            if (callback.adapter.rect.height() > callback.listView.getHeight()) {
                // For example, a 900-pixel rect in a 600-pixel list has its top moved down by 300,
                // so only the bottom 600 pixels are requested on screen.
                final int offset = callback.adapter.rect.height() - callback.listView.getHeight();
                Rect rect = callback.adapter.rect;
                rect.top += offset;
            }
            callback.listView.requestChildRectangleOnScreen(callback.itemView, callback.adapter.rect, false);
        }
    }
}
