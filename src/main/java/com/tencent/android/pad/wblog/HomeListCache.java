package com.tencent.android.pad.wblog;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.android.pad.appselector.WblogWidget;

/**
 * The home timeline's rows (logged in), drawn like the public timeline's. A row opens the post's
 * detail page.
 */
class HomeListCache extends DetailCache {

    @Override
    public int getCount() {
        return WblogWidget.wblogRegistry.size();
    }

    @Override
    public Object getItem(int position) {
        return WblogWidget.wblogRegistry.get(position);
    }

    @Override
    View.OnClickListener rowClickListener(WblogMessage message, Drawable head) {
        return new HomeItemClickListener(message, head);
    }

    private static class HomeItemClickListener implements View.OnClickListener {

        private final WblogMessage message;

        private final Drawable head;

        HomeItemClickListener(WblogMessage message, Drawable head) {
            this.message = message;
            this.head = head;
        }

        @Override
        public void onClick(View v) {
            WblogViewController.getInstance().showDetail(message, head, false);
        }
    }
}
