/*
 * Positive-button handler for a friend request with a verification message. It hides the keyboard,
 * puts the positive button into a disabled sending state and reads the typed message. It then
 * starts BuddyAddFacade.addBuddy with a VerifyAnswerTask bound to this dialog and view. Finally it
 * clears the dialog's private showing flag before calling dismiss.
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

import java.lang.reflect.Field;

class FriendRequestConfirmListener implements DialogInterface.OnClickListener{
	final AddFriendActivity activity;
	private final EditText editText;
	private final StrangerInfo info;
	private final View view;
	
	FriendRequestConfirmListener(AddFriendActivity activity,EditText editText, StrangerInfo info, View view){
		this.activity = activity;
		this.editText=editText;
		this.info=info;
		this.view=view;
   }
   @Override
   public void onClick(DialogInterface dialog, int which){
        AndroidUtils.hideKeyboard(activity, editText);
        
        // The button is fetched as BUTTON_POSITIVE whatever the value of which is. Disabling it
        // stops further taps from sending another request.
        Button button = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setText("正在发送请求");
        button.setEnabled(false);
        String verifyRequest = editText.getText().toString();
        // The same VerifyAnswerTask instance is passed in two argument positions of addBuddy. It
        // is constructed with the stranger, the dialog and the view.
        AddFriendActivity.VerifyAnswerTask vt = activity.new VerifyAnswerTask(info, (AlertDialog)dialog, view);
        BuddyAddFacade.addBuddy(info, vt, verifyRequest, vt);
        Logger2.d("AddFriendActivity","request message="+verifyRequest);
	 /* 先把dialog的私有字段mShowing置为false，再调用dismiss */
         Field field;
		// The field must be declared on the dialog's direct superclass. If the lookup fails, the
		// exception is ignored and dismiss is skipped, so the dialog stays with its disabled
		// button.
		try {
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
			dialog.dismiss();
		} catch (Exception e) {
		}
        
}

}
