/*
 * Opens the chat screen for a discussion row when it is tapped. The uin comes from the row's
 * holder tag and goes to ChatFrameActivity as the "duin" extra, and event 253 is recorded after
 * the activity is started.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;

class ContactClickListener implements View.OnClickListener {
    private final Context context;
    final DiscussListAdapter adapter;

    ContactClickListener(DiscussListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * The clicked view must carry a DiscussListAdapter.DiscussViewHolder as its tag, or the cast
     * throws.
     */
    public void onClick(View v) {
        Intent i = new Intent(context, ChatFrameActivity.class);
        DiscussListAdapter.DiscussViewHolder holder = (DiscussListAdapter.DiscussViewHolder) v.getTag();
        i.putExtra("duin", holder.uin);
        AndroidUtils.startActivityInNewTask(context, i);
        DeviceAdapter.getInstance().recordEvent((short) 253);
    }
}
