/*
 * Inserts a face into the chat input when an item of a face grid is tapped, using the adapter's
 * item id instead of the tapped position.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.AdapterView;

class PageItemClickListener
        implements AdapterView.OnItemClickListener {
    final ChatFrameActivity activity;
    private final int pageSize;

    PageItemClickListener(ChatFrameActivity paramChatFrameActivity, int paramInt) {
        this.activity = paramChatFrameActivity;
        this.pageSize = paramInt;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The long id is narrowed to int for the first argument and passed whole as the second.
        this.activity.insertFace((int) paramLong, paramLong);
    }
}
