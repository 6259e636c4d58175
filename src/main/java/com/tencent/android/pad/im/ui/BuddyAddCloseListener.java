/*
 * Dialog button listener with an empty onClick, so pressing its button runs no code here; it
 * stores the given helper.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class BuddyAddCloseListener implements DialogInterface.OnClickListener {
    final BuddyAddDialogHelper helper;

    BuddyAddCloseListener(BuddyAddDialogHelper helper) {
        this.helper = helper;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
