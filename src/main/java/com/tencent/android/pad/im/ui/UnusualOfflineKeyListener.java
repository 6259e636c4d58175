/*
 * On Back, this dialog key listener finishes UnusualOfflineActivity and reports the key handled.
 * For any other key code it returns false, so the event is not consumed.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UnusualOfflineKeyListener implements DialogInterface.OnKeyListener {
    final UnusualOfflineActivity activity;

    UnusualOfflineKeyListener(UnusualOfflineActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                activity.finish();
                return true;
        }
        return false;
    }
}
