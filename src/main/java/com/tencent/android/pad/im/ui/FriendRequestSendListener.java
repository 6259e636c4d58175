/*
 * Dialog button handler that sends a friend request needing verification. It hides the keyboard,
 * relabels and disables the clicked button, and reads the typed message. It then starts
 * BuddyAddFacade.addNeedVerify with an AddResultTask tied to this dialog and view, and finally
 * passes the dialog to AndroidUtils.setDialogShowing with false.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.log.Logger2;

class FriendRequestSendListener implements DialogInterface.OnClickListener{
	final AddFriendActivity activity;
	private final EditText editText;
	private final StrangerInfo info;
	private final View view;
	FriendRequestSendListener(AddFriendActivity activity,EditText editText, StrangerInfo info, View view){
		this.activity = activity;
		this.editText=editText;
		this.info=info;
		this.view=view;
	}
   @Override
   public void onClick(DialogInterface dialog, int which){
        AndroidUtils.hideKeyboard(activity, editText);
        
        // getButton(which) picks the button that was tapped, because which carries its BUTTON_*
        // constant.
        Button button = ((AlertDialog)dialog).getButton(which);
        button.setText("正在发送请求");
        button.setEnabled(false);
        String verifyRequest = editText.getText().toString();
        Logger2.d("AddFriendActivity","request message="+verifyRequest);
        AddFriendActivity.AddResultTask p = activity.new AddResultTask(info, (AlertDialog)dialog, view);
        BuddyAddFacade.addNeedVerify(info, p, verifyRequest);
        // This runs right after the request is started, without waiting for its result.
        AndroidUtils.setDialogShowing(dialog, false);
}

}
