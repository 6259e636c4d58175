/*
 * Toggles the face panel: a visible panel is hidden and the method returns; otherwise the soft
 * keyboard is hidden first, then the panel is shown and given focus.
 */
package com.tencent.android.pad.im.ui;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qplus.log.Logger2;

class FaceToggleClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    FaceToggleClickListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.reportKey((short) 32);
        InputMethodManager localInputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
        if (this.activity.facePanel.getVisibility() == 0) {
            this.activity.facePanel.setVisibility(8);
            return;
        }
        try {
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; if getCurrentFocus returns null the
            // resulting exception is caught and logged, so the panel still opens.
            localInputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2, this.activity.new InputResultReceiver(new Handler()));
        } catch (Exception localException) {
            Logger2.error("chat", "avoid nullpoint exception", localException);
        }
        // Visibility 0 is View.VISIBLE; requesting focus lets a focus-loss listener on the panel
        // close it later.
        if (this.activity.facePanel.getVisibility() != 0) {
            this.activity.facePanel.setVisibility(0);
            this.activity.facePanel.requestFocus();
        }
    }
}
