/*
 * Opens the group chat screen when a group row is tapped. The uin from the row's
 * GroupListAdapter.GroupHolder tag goes to ChatFrameActivity, started in a new task, as the "guin"
 * extra.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class GroupClickListener implements View.OnClickListener {
    private final Context context;
    final GroupListAdapter adapter;

    GroupClickListener(GroupListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * Unlike the discussion row listener, this records no event.
     */
    public void onClick(View v) {
        Intent i = new Intent(context, ChatFrameActivity.class);
        GroupListAdapter.GroupHolder holder = (GroupListAdapter.GroupHolder) v.getTag();
        i.putExtra("guin", holder.uin);
        AndroidUtils.startActivityInNewTask(context, i);
    }
}
