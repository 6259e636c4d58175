/*
 * Closes the reply activity when the view it is bound to is clicked.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class ReplyCloseListener implements View.OnClickListener
{
	final QQMailReplyActivity	activity;

	ReplyCloseListener( final QQMailReplyActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		activity.finish();
	}
}
