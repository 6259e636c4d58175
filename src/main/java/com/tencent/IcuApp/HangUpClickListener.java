/*
 * Hang-up button handler for the prepare screen: unless the delegate reports hang-up locked, it
 * sends a voice or video cut notice, refuses the session as stopped by the user, and closes the
 * screen.
 */
package com.tencent.IcuApp;

import android.view.View;

import com.tencent.android.pad.iphone5.R;

class HangUpClickListener implements View.OnClickListener {

    final IcuPrepareActivity activity;

    HangUpClickListener(IcuPrepareActivity paramIcuPrepareActivity) {

        this.activity = paramIcuPrepareActivity;
    }

    @Override
    public void onClick(View paramView) {
        if (ICUDelegateImpl.getInstance().isHangUpLocked()) {
            return;
        }
        // Disabling the button stops repeated taps from sending a second refusal.
        paramView.setEnabled(false);
        if (this.activity.isVoiceChat)
            this.activity.sendCutNoticeOnce(this.activity.getString(R.string.voice_cut_prepare));
        else {
            this.activity.sendCutNoticeOnce(this.activity.getString(R.string.video_cut_prepare));
        }
        ICUMgrImpl.RefuseSession(Long.parseLong(this.activity.fromUin),
                (short) ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_STOPPED_BY_USER.getValue());
        this.activity.stopAndFinish();
    }
}
