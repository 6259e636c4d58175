/*
 * Opens a temporary chat with a group member when a member row is tapped, reading the uin from the
 * row's GroupViewHolder. Placeholder rows and the user's own entry open nothing. For other
 * members, key 219 is reported and ChatFrameActivity is started with the member uin, the group uin
 * and msg_type 4.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.ImException;

class GroupMemberClickListener implements View.OnClickListener {
    private final Context context;
    /**
     * The group uin is captured when the row is inflated and sent as "temp_guin".
     */
    private final String groupUin;
    final GroupMemberAdapter adapter;

    GroupMemberClickListener(GroupMemberAdapter adapter, Context context, String groupUin) {
        this.adapter = adapter;
        this.context = context;
        this.groupUin = groupUin;
    }

    @Override
    public void onClick(View v) {
        GroupMemberAdapter.GroupViewHolder holder = (GroupMemberAdapter.GroupViewHolder) v.getTag();
        if ("".equals(holder.uin) || "loading".equals(holder.uin))
            return;
        try {
            // clicking on oneself opens no chat
            if (ImClient.getInstance().getMyInfo().getUin().equals(holder.uin))
                return;
        } catch (ImException e) {
            Logger2.error("GMemberListAdapter", e);
        }
        ((BaseActivity) context).reportKey((short) 219);
        Intent i = new Intent((BaseActivity) context, ChatFrameActivity.class);
        i.putExtra("fuin", holder.uin);
        i.putExtra("temp_guin", groupUin);
        i.putExtra("msg_type", 4);
        AndroidUtils.startActivityInNewTask(context, i);
    }
}
