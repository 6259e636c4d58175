/*
 * Shows the activity's shared alert dialog when the user is online, building it on first use from
 * the given content view.
 */
package com.tencent.android.pad.im.ui;

import android.app.Dialog;
import android.view.View;

import com.tencent.android.pad.iphone5.R;

class ShowDialogClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;
    private final View contentView;

    ShowDialogClickListener(ChatFrameActivity paramChatFrameActivity, View paramView) {
        this.activity = paramChatFrameActivity;
        this.contentView = paramView;
    }

    @Override
    public void onClick(View paramView) {
        if (this.activity.isOnline()) {
            // Built once and stored on the activity, so later clicks reuse the same dialog, and
            // the camera listeners dismiss it through this field.
            if (this.activity.alertDialog == null) {
                this.activity.alertDialog = new Dialog(this.activity, R.style.Trans_Dialog);
                // Touches outside the dialog do not close it.
                this.activity.alertDialog.setCanceledOnTouchOutside(false);
                this.activity.alertDialog.setContentView(this.contentView);
            }
            this.activity.alertDialog.show();
        }
    }
}
