/*
 * Handles a tap on a buddy row in the search popup. It reports key 22 through the host activity,
 * closes the adapter's popup and clears the search field. It then opens ChatFrameActivity in a new
 * task for the buddy's uin.
 */
package com.tencent.android.pad.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.BuddyInfo;

class BuddyChatClickListener implements View.OnClickListener {
    final BuddySearchAdapter adapter;
    private final BuddyInfo info;
    private final ViewGroup group;

    BuddyChatClickListener(final BuddySearchAdapter adapter, final ViewGroup group, final BuddyInfo info) {
        this.adapter = adapter;
        this.group = group;
        this.info = info;
    }

    @Override
    public void onClick(final View v) {
        // The row's parent must belong to a BaseActivity, or this cast fails.
        BaseActivity activity = (BaseActivity) this.group.getContext();
        activity.reportKey((short)22);
        Intent intent = new Intent(this.group.getContext(), ChatFrameActivity.class);
        // Buddy rows pass the uin under "fuin"; the discussion and group listeners use "duin" and
        // "guin".
        intent.putExtra("fuin", this.info.getUin());
        // The bindPopup and setAnchor calls on the adapter must have set popupWindow and
        // anchorView, and the anchor must be an EditText.
        this.adapter.popupWindow.dismiss();
        ((EditText) this.adapter.anchorView).setText("");
        AndroidUtils.startActivityInNewTask(this.group.getContext(), intent);
    }
}
