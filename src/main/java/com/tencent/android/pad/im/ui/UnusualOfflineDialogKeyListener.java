/*
 * Dialog key listener that finishes the UnusualOfflineActivity when Back is pressed and returns
 * true to consume the key. Any other key returns false, leaving it to the dialog's normal
 * handling.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UnusualOfflineDialogKeyListener implements DialogInterface.OnKeyListener {
    final UnusualOfflineActivity activity;

    UnusualOfflineDialogKeyListener(UnusualOfflineActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        switch (keyCode) {
            // event.getAction() is not checked, so both the down and the up event of one Back
            // press reach finish().
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                return true;
        }
        return false;
    }
}
