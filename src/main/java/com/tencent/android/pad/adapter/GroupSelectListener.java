/*
 * Forwards a tap on a group row to the owning SearchAdapter's listener as onGroupSelected with the
 * group's uin, and does nothing when no listener is set.
 */
package com.tencent.android.pad.adapter;

import android.view.View;

import com.tencent.qplus.data.GroupInfo;

class GroupSelectListener implements View.OnClickListener {
    final SearchAdapter owner;
    private final GroupInfo info;

    GroupSelectListener(SearchAdapter owner, GroupInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(View v) {

        if (this.owner.listener != null)
            this.owner.listener.onGroupSelected(info.getGroupUin());

    }

}
