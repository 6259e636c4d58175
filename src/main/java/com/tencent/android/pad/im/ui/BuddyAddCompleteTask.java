package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.widget.Button;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.service.BuddyAddMessage;

/**
 * Callback for the accept step of a buddy-add message. Re-enables the button, then shows the
 * accept options using the owner's helper.
 */
class BuddyAddCompleteTask extends ResultCallback.ProcessTask<Void, Void>
{
    final BuddyAddAcceptListener2 owner;

    BuddyAddCompleteTask(BuddyAddAcceptListener2 owner, Button button, BuddyAddMessage buddyAddMessage,
            AlertDialog dialog)
    {
        super();
        this.owner = owner;
        this.button = button;
        this.buddyAddMessage = buddyAddMessage;
        this.dialog = dialog;
    }

    private final Button button;
    private final BuddyAddMessage buddyAddMessage;
    private final AlertDialog dialog;

    @Override
    public void onSuccess(AsyncResult<Void> result)
    {
        button.setEnabled(true);
        BuddyAddDialogHelper.showAcceptOptions(buddyAddMessage, owner.helper, dialog);
    }

}
