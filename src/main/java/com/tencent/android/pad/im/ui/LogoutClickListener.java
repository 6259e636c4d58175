/*
 * Click handler that reports key 30, asks the application to exit with the LOGOUT type, and then
 * closes the widget's status popup if one is open.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

class LogoutClickListener implements View.OnClickListener {
    final UserWidget widget;

    LogoutClickListener(UserWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.reportKey((short) 30);
        BaseDesktopApplication.instance.onExitRequested(BaseDesktopApplication.ExitType.LOGOUT);
        if (widget.statusPopup != null) {
            widget.statusPopup.dismiss();
            // The field is cleared after dismissing, so later code that checks it for null does
            // not find a popup that is already closed.
            widget.statusPopup = null;
        }
    }
}
