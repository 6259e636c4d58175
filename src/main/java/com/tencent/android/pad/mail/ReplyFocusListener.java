/*
 * Makes whichever field gains focus the anchor for the reply activity's suggestion popup, so
 * suggestions drop down under that field. Losing focus leaves the anchor unchanged.
 */
package com.tencent.android.pad.mail;

import android.view.View;

class ReplyFocusListener implements View.OnFocusChangeListener
{
	final QQMailReplyActivity	activity;

	ReplyFocusListener( final QQMailReplyActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onFocusChange( View v, boolean hasFocus )
	{
		if (hasFocus)
			activity.suggestionAdapter.setAnchor(v);
	}
}
