/*
 * Dialog button listener whose onClick is empty, so a click triggers nothing here; the helper
 * passed at construction is only stored.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class BuddyAddIgnoreListener2 implements DialogInterface.OnClickListener {

    final BuddyAddDialogHelper helper;

    BuddyAddIgnoreListener2(BuddyAddDialogHelper helper) {
        this.helper = helper;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

}
