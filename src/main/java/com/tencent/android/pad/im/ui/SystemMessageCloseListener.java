/*
 * Dialog click listener whose onClick is empty; it only stores the SystemMessageDialog passed at
 * construction.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class SystemMessageCloseListener implements DialogInterface.OnClickListener {

    final SystemMessageDialog dialog;

    SystemMessageCloseListener(SystemMessageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {

    }

}
