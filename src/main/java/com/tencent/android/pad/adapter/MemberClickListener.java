/*
 * Opens a chat with a buddy when a buddy row is tapped. Key 21 is reported through the hosting
 * BaseActivity, then ChatFrameActivity starts in a new task with the uin from the row's
 * BuddyListAdapter.BuddyViewHolder as "fuin".
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class MemberClickListener implements View.OnClickListener {
    final BuddyListAdapter adapter;
    private final Context context;

    MemberClickListener(BuddyListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) context).reportKey((short) 21);
        Intent i = new Intent((BaseActivity) context, ChatFrameActivity.class);
        BuddyListAdapter.BuddyViewHolder holder = (BuddyListAdapter.BuddyViewHolder) v.getTag();
        i.putExtra("fuin", holder.uin);
        AndroidUtils.startActivityInNewTask(context, i);
    }
}
