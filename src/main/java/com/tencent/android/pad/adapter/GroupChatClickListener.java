/*
 * Handles a tap on a group row in the search popup. It reports key 22, closes the popup and clears
 * the EditText anchor, then opens ChatFrameActivity in a new task with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.tencent.android.pad.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.GroupInfo;

class GroupChatClickListener implements View.OnClickListener {
    final BuddySearchAdapter adapter;
    private final GroupInfo info;
    private final ViewGroup group;

    GroupChatClickListener(final BuddySearchAdapter adapter, final ViewGroup group, final GroupInfo info) {
        this.adapter = adapter;
        this.group = group;
        this.info = info;
    }

    @Override
    public void onClick(final View v) {
        BaseActivity activity = (BaseActivity) this.group.getContext();
        activity.reportKey((short)22);
        Intent intent = new Intent(this.group.getContext(), ChatFrameActivity.class);
        // Passes the group's uin from getGroupUin, not the group code shown in the search row.
        intent.putExtra("guin", this.info.getGroupUin());
        this.adapter.popupWindow.dismiss();
        ((EditText) this.adapter.anchorView).setText("");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AndroidUtils.startActivityInNewTask(this.group.getContext(), intent);
    }
}
