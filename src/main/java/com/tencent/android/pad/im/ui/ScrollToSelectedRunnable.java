/*
 * Runnable that scrolls the chat frame's tab strip so the selected tab comes into view. It takes
 * the selected tab view's hit rectangle and asks tabScroll to show that area of tabGroup.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Rect;

class ScrollToSelectedRunnable implements Runnable {
    final ChatFrame frame;
    

    ScrollToSelectedRunnable(ChatFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        ChatFrame.Tab tab = (ChatFrame.Tab) frame.tabs.get(frame.selectedIndex);
        Rect rect = new Rect();
        tab.view.getHitRect(rect);
        // Passing false for the immediate flag allows a smooth scroll instead of an instant jump.
        frame.tabScroll.requestChildRectangleOnScreen(frame.tabGroup, rect, false);
    }
}
