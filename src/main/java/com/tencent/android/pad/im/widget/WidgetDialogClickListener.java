/*
 * Dispatches a choice from the dialog for buddy uin. Item 0 calls openAvChat and item 1 calls
 * openChatWith. Any other index, including the negative button constants, does nothing.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.content.DialogInterface;

class WidgetDialogClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final String uin;

	WidgetDialogClickListener(MessageWidget messageWidget, Context context,
			String uin) {
		super();
		this.widget = messageWidget;
		this.context = context;
		this.uin = uin;
	}

	final MessageWidget widget;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			widget.openAvChat(context, uin);
			break;
		case 1:
			widget.openChatWith(context, uin);
			break;
		}
	}
}
