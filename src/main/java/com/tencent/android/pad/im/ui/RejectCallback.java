/*
 * Callback for the reject request sent by BuddyAddAcceptListener2. On success it re-enables the
 * positive button and calls AndroidUtils.setDialogShowing with true, reversing the false set when
 * the request was sent. Only onSuccess is overridden here.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.widget.Button;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;

class RejectCallback extends ProcessTask<Void, Void> {
    final BuddyAddAcceptListener2 parent;
    private final Button button;
    private final DialogInterface dialog;

    RejectCallback(BuddyAddAcceptListener2 parent, Button button, DialogInterface dialog) {
        this.parent = parent;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(AsyncResult<Void> arg0) {
        button.setEnabled(true);
        AndroidUtils.setDialogShowing(dialog, true);
    }
}
