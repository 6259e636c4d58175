/*
 * Forwards a tap on a buddy row to the owning SearchAdapter's listener as onBuddySelected with the
 * buddy's uin, and does nothing when no listener is set.
 */
package com.tencent.android.pad.adapter;

import android.view.View;

import com.tencent.qplus.data.BuddyInfo;

class BuddySelectListener implements View.OnClickListener {
    final SearchAdapter owner;
    private final BuddyInfo info;

    BuddySelectListener(SearchAdapter owner, BuddyInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.listener != null)
            this.owner.listener.onBuddySelected(info.getUin());
    }
}
