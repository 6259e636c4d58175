/*
 * Handles a tap on a discussion row in the search popup. It reports key 22, closes the popup and
 * clears the EditText anchor, then opens ChatFrameActivity in a new task with the discussion's uin
 * under "duin".
 */
package com.tencent.android.pad.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.DiscussInfo;

class DiscussChatClickListener implements View.OnClickListener {
    final BuddySearchAdapter adapter;
    private final DiscussInfo info;
    private final ViewGroup group;

    DiscussChatClickListener(final BuddySearchAdapter adapter, final ViewGroup group, final DiscussInfo info) {
        this.adapter = adapter;
        this.group = group;
        this.info = info;
    }

    @Override
    public void onClick(final View v) {
        BaseActivity activity = (BaseActivity) this.group.getContext();
        activity.reportKey((short)22);
        Intent intent = new Intent(this.group.getContext(), ChatFrameActivity.class);
        intent.putExtra("duin", this.info.getUin());
        this.adapter.popupWindow.dismiss();
        ((EditText) this.adapter.anchorView).setText("");
        // With FLAG_ACTIVITY_CLEAR_TOP, a ChatFrameActivity already in the target task is brought
        // forward and the activities above it are finished; the buddy listener does not add this
        // flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AndroidUtils.startActivityInNewTask(this.group.getContext(), intent);
    }
}
