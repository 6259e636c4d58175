package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.log.Logger2;

/**
 * The send action of the soft keyboard sends the typed message, like the send button.
 */
class InputEditorActionListener implements TextView.OnEditorActionListener {
    final ChatFrameActivity activity;

    InputEditorActionListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEND) {
            return false;
        }
        try {
            this.activity.reportKey((short) 37);
            this.activity.sendTextMessage();
        } catch (Exception e) {
            Logger2.error("Pandroid.ChatFrameActivity", "error on sendMessage:", e);
            Toast.makeText(this.activity, R.string.send_message_fail, Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
