package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.widget.Button;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.service.BuddyAddMessage;

/**
 * Callback for a completed friend-add request from a buddy-add message: switches the dialog to its
 * "added" state, then records the stranger in the local friend list.
 */
class BuddyAddFriendTask extends ResultCallback.ProcessTask<Void, Void>
{
    final BuddyAddAcceptListener2 owner;

    BuddyAddFriendTask(BuddyAddAcceptListener2 owner, BuddyAddMessage buddyAddMessage, AlertDialog dialog,
            Button button, Button cancelButton)
    {
        super();
        this.owner = owner;
        this.buddyAddMessage = buddyAddMessage;
        this.dialog = dialog;
        this.button = button;
        this.cancelButton = cancelButton;
    }

    private final BuddyAddMessage buddyAddMessage;
    private final AlertDialog dialog;
    private final Button button;
    private final Button cancelButton;

    @Override
    public void onSuccess(AsyncResult<Void> result)
    {
        BuddyAddDialogHelper.setupAddedDialog(buddyAddMessage, dialog, button, cancelButton);
        button.setEnabled(true);
        try
        {
            if (ImBusiness.getFriendsManager() != null)
            {
                ImBusiness.getFriendsManager().addFriend(buddyAddMessage.getStranger());
            }
        }
        catch (ImException e)
        {
        }
    }

}
