/*
 * Handles taps on recent-contact rows. It reads the RecentContactHolder from the tapped view's tag
 * and builds an Intent for ChatFrameActivity. The row kind decides which extra carries the uin.
 * The activity is started in a new task, and then an event is recorded through DeviceAdapter.
 */
package com.tencent.android.pad.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;

class RecentContactClickListener implements View.OnClickListener {
    final RecentContactAdapter adapter;
    private final ViewGroup parent;
    
    RecentContactClickListener(RecentContactAdapter adapter,ViewGroup parent) {
        this.adapter = adapter;
        this.parent = parent;
    }
    
    @Override
    public void onClick(View view) {
        // The tag must be the holder RecentContactAdapter set when it inflated the row.
        RecentContactAdapter.RecentContactHolder holder = (RecentContactAdapter.RecentContactHolder) view.getTag();
        Intent i = new Intent(parent.getContext(), ChatFrameActivity.class);
        // isGroup is checked before isDiscuss, so a holder with both flags set opens as a group.
        if (holder.isGroup) {
            i.putExtra("guin", holder.uin);
        } else if (holder.isDiscuss){
            i.putExtra("duin", holder.uin);
        } else {
            // Buddy and stranger rows also pass temp_guin and msg_type, which are "" and 0 for
            // known buddies.
            i.putExtra("fuin", holder.uin);
            i.putExtra("temp_guin", holder.fromGuin);
            i.putExtra("msg_type", holder.msgType);
        }
        
        // Uses the list's parent context, because the listener holds no activity of its own.
        AndroidUtils.startActivityInNewTask(parent.getContext(), i);
        DeviceAdapter.getInstance().recordEvent((short) (254));
    }
}
