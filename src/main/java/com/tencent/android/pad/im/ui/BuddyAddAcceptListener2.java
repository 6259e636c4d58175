/*
 * Handles the positive button of a buddy-add dialog. It reads which option is checked in the
 * actionTab radio group and starts the matching BuddyAddFacade request. Each request gets a
 * callback task that holds this listener, the message, the dialog and its buttons. While the
 * request runs, the positive button is disabled and AndroidUtils.setDialogShowing is called with
 * false; the callbacks later re-enable the button.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.service.BuddyAddMessage;

class BuddyAddAcceptListener2 implements DialogInterface.OnClickListener {

    final BuddyAddDialogHelper helper;
    private final View view;
    private final BuddyAddMessage message;

    BuddyAddAcceptListener2(BuddyAddDialogHelper helper, View view, final BuddyAddMessage message) {
        this.helper = helper;
        this.view = view;
        this.message = message;
    }

    public void onClick(final DialogInterface dialog, int which) {
        RadioGroup group = (RadioGroup) view.findViewById(R.id.actionTab);
        final AlertDialog ad = (AlertDialog) dialog;
        Button b0 = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        Button b1 = ad.getButton(DialogInterface.BUTTON_NEGATIVE);

        // When nothing is checked, getCheckedRadioButtonId returns -1, which matches no case, so
        // no request is sent.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.Group_accept_add:
                BuddyAddFacade.setBuddyNickname(message.getFromUin(), "",
                    new BuddyAddFriendTask(this, message, ad, b0, b1));
                break;
            case R.id.Group_accept:
                BuddyAddFacade.deleteBuddy(message.getFromUin(), new BuddyAddCompleteTask(this, b0, message, ad));
                break;
            case R.id.Group_reject:
                // The reject case runs into default, which only breaks, so it leaves the switch
                // like the other cases.
                BuddyAddFacade.replyBuddyRequest(message.getFromUin(), "", new RejectCallback(this, b0, dialog));
            default:
                break;
        }
        // This runs after the switch for every choice, including none.
        b0.setEnabled(false);
        AndroidUtils.setDialogShowing(dialog, false);
    }

}
