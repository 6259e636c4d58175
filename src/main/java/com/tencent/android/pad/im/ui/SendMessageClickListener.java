/*
 * Records usage key 37 and sends the typed text; any exception from either step is logged and
 * shown to the user as a long failure toast.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.log.Logger2;

class SendMessageClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    SendMessageClickListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        try {
            this.activity.reportKey((short) 37);
            this.activity.sendTextMessage();
            return;
        } catch (Exception localException) {
            Logger2.error("Pandroid.ChatFrameActivity", "error on sendMessage:", localException);
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.activity, R.string.send_message_fail, 1).show();
        }
    }
}
