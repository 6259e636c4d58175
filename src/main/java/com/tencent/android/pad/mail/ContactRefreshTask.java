/*
 * Callback for the server-side contact refresh started by the controller's refreshContacts. Either
 * outcome clears the controller's contactsLoading flag. Only success re-runs the suggestion filter
 * on the field's current text, so newly fetched contacts appear without further typing.
 */
package com.tencent.android.pad.mail;

import android.widget.Filter;
import android.widget.TextView;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.ArrayList;

class ContactRefreshTask extends ResultCallback.ProcessTask<ArrayList, Void>
{
	final MailController		controller;
	private final Filter	filter;
	private final TextView	textView;

	ContactRefreshTask( final MailController mailController,
								final Filter filter,
								final TextView textView )
	{
		this.controller = mailController;
		this.filter = filter;
		this.textView = textView;
	}

	@Override
	public void onSuccess( AsyncResult<ArrayList> ar )
	{
		controller.contactsLoading = false;
		filter.filter(textView.getText());

	}

	@Override
	public void onError( AsyncResult<Throwable> ar )
	{
		controller.contactsLoading = false;
	}

}
