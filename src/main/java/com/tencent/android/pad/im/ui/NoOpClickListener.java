/*
 * Dialog click listener whose onClick does nothing, whichever button is pressed.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
    }

}
