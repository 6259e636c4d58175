/*
 * View click listener that, whichever view is clicked, opens the add dialog for its captured
 * message through BuddyAddDialogHelper.startAddDialog.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.qplus.service.BuddyAddMessage;

class BuddyAddDeleteListener implements View.OnClickListener {
    private final BuddyAddMessage message;

    BuddyAddDeleteListener(final BuddyAddMessage message) {
        this.message = message;
    }

    public void onClick(View v) {
        BuddyAddDialogHelper.startAddDialog(message);
    }

}
