/*
 * Switch-camera button handler for the portrait call screen: it always reports key 138, then
 * switches the local camera only when the call is not audio-only.
 */
package com.tencent.IcuApp;

import android.view.View;

import com.tencent.qplus.log.Logger2;

class SwitchCameraClickListener implements View.OnClickListener {

    final ICUActivityPortrail portrait;

    SwitchCameraClickListener(ICUActivityPortrail paramICUActivityPortrail) {
        this.portrait = paramICUActivityPortrail;
    }

    @Override
    public void onClick(View paramView) {
        this.portrait.reportKey((short) 138);
        Logger2.v("ICUActivity", "switchCamera++++siclick");
        if (!this.portrait.audioChatOnly)
            this.portrait.localView.switchCamera();
    }
}
