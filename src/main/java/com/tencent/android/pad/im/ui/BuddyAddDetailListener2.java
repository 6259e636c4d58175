/*
 * View click listener that shows the sender's details. It passes its helper and
 * message.getStranger() to BuddyAddDialogHelper.showStrangerDetail; the clicked view is not read.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.qplus.service.BuddyAddMessage;

class BuddyAddDetailListener2 implements View.OnClickListener {
    final BuddyAddDialogHelper helper;
    private final BuddyAddMessage message;

    BuddyAddDetailListener2(BuddyAddDialogHelper helper, final BuddyAddMessage message) {
        this.helper = helper;
        this.message = message;
    }

    public void onClick(View v) {
        BuddyAddDialogHelper.showStrangerDetail(helper, message.getStranger());
    }
}
