/*
 * Callback for the add-as-friend request. On success it switches the dialog to its added state
 * through BuddyAddDialogHelper.setupAddedDialog, re-enables the add button and adds the stranger
 * to the local friends manager. On failure it re-enables the button and shows a long toast with a
 * fixed text.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.service.BuddyAddMessage;

class BuddyAddCallback extends ProcessTask<Void, Void> {

    final BuddyAddConfirmListener handler;
    private final BuddyAddMessage message;
    private final AlertDialog dialog;
    private final Button addButton;
    private final Button cancelButton;
    private final Context context;

    BuddyAddCallback(BuddyAddConfirmListener handler, BuddyAddMessage msg
        , AlertDialog dialog, Button b0, Button b1, Context context) {
        this.handler = handler;
        this.message = msg;
        this.dialog = dialog;
        this.addButton = b0;
        this.cancelButton = b1;
        this.context = context;
    }

    @Override
    public void onSuccess(AsyncResult<Void> arg0) {
        BuddyAddDialogHelper.setupAddedDialog(message, dialog, addButton, cancelButton);
        // Both outcomes re-enable addButton so the user can act on the dialog again.
        addButton.setEnabled(true);
        try {
            // A null friends manager skips the local list update. An ImException from addFriend is
            // swallowed, so the dialog change above still stands.
            if (ImBusiness.getFriendsManager() != null) {
                ImBusiness.getFriendsManager().addFriend(message.getStranger());
            }
        } catch (ImException e) {
            //ignor
        }
    }

    @Override
    public void onFailure(AsyncResult<Throwable> arg0) {
        addButton.setEnabled(true);
        Toast.makeText(context, "加为好友失败", Toast.LENGTH_LONG).show();
    }

}
