/*
 * Empties the reply activity's suggestion adapter whenever the popup this listener is set on is
 * dismissed.
 */
package com.tencent.android.pad.mail;

import android.widget.PopupWindow;

/**
 * 回复的listener
 * 
 */
class ReplyDismissListener implements PopupWindow.OnDismissListener
{
	final QQMailReplyActivity	activity;

	ReplyDismissListener( final QQMailReplyActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss()
	{
		activity.suggestionAdapter.clear();
	}
}
