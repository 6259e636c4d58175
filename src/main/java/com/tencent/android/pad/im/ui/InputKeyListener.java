package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.log.Logger2;

/**
 * The Enter key of a hardware keyboard sends the message; Shift+Enter still types a new line.
 */
class InputKeyListener implements View.OnKeyListener {
    final ChatFrameActivity activity;

    InputKeyListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.isShiftPressed()) {
            return false;
        }
        // The key down is consumed too, so no line break is typed; the message goes on key up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            try {
                this.activity.reportKey((short) 37);
                this.activity.sendTextMessage();
            } catch (Exception e) {
                Logger2.error("Pandroid.ChatFrameActivity", "error on sendMessage:", e);
                Toast.makeText(this.activity, R.string.send_message_fail, Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }
}
