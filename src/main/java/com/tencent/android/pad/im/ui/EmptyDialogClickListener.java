/*
 * Dialog button handler whose onClick does nothing, so the button gets only the dialog's default
 * handling. The widget field is not used.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

/**
 * 空的点击处理
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {
final UserWidget widget;
    
    EmptyDialogClickListener(UserWidget widget){
        this.widget = widget;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
