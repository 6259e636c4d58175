/*
 * Dialog button handler that uses reflection to set the private mShowing field, declared on the
 * dialog's superclass, to true, and then dismisses the dialog.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ForceDismissListener implements DialogInterface.OnClickListener {
	final AddFriendActivity activity;
	
	ForceDismissListener(AddFriendActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        Field field;
		// If the superclass does not declare the field or access fails, the exception is ignored
		// and dismiss is never reached.
		try {
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			 field.setAccessible(true);
			 field.set(dialog, true);
			 dialog.dismiss();
		} catch (Exception e) {
		}
       
	}

}
