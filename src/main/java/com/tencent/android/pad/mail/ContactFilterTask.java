/*
 * Callback for the first load of the contact cache, started by the controller's filterContacts. On
 * success it re-runs the filter on the field's current text, then always starts a server refresh
 * of the contacts; an error also leads to that refresh. contactsLoading is cleared here on a
 * non-null result, on interruption or on cancel. After an error or a null result it stays set
 * until the refresh task's callback clears it.
 */
package com.tencent.android.pad.mail;

import android.widget.Filter;
import android.widget.TextView;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;

class ContactFilterTask extends ResultCallback.ProcessTask<ArrayList<ContactList.Contact>, Void>
{
	final MailController		controller;
	private final Filter	filter;
	private final TextView	textView;

	ContactFilterTask( final MailController outer, final Filter filter, final TextView textView )
	{
		this.controller = outer;
		this.filter = filter;
		this.textView = textView;
	}

	@Override
	public void onSuccess( AsyncResult<ArrayList<ContactList.Contact>> ar )
	{
		ArrayList<ContactList.Contact> list = (ArrayList<ContactList.Contact>) ar.getValue();
		if (list != null)
		{
			controller.contactsLoading = false;
			// Filters the field's text as it is now, which may have grown while the cache was
			// loading.
			filter.filter(textView.getText());
		}
		controller.refreshContacts(textView, filter);
	}

	@Override
	public void onInterrupted( AsyncResult<InterruptedException> ar )
	{
		Logger2.e("QQMailCreateActivity", ar.getValue());
		controller.contactsLoading = false;
	}

	@Override
	public void onError( AsyncResult<Throwable> ar )
	{
		Logger2.e("QQMailCreateActivity", ar.getValue());
		controller.refreshContacts(textView, filter);
	}

	@Override
	public void onCancelled( AsyncResult<Void> ar )
	{
		controller.contactsLoading = false;
	}
}
