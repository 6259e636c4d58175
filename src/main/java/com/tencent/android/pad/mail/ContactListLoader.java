/*
 * Background task that reads the cached contact list for one uin from DataCache, under a fixed
 * cache name with the default expiry. The unchecked cast requires the stored object to be an
 * ArrayList of contacts.
 */
package com.tencent.android.pad.mail;

import android.content.Context;

import com.tencent.android.pad.paranoid.cache.DataCache;
import com.tencent.qplus.task.AsyncTask2;

import java.util.ArrayList;

class ContactListLoader extends AsyncTask2<ArrayList<ContactList.Contact>, Void>
{
	final ContactList		outer;
	private final String	uin;

	ContactListLoader(final ContactList outer, Context context, String uin)
	{
		super(context);
		this.outer = outer;
		this.uin = uin;
	}

	@Override
	protected ArrayList<ContactList.Contact> doInBackground() throws Exception
	{
		return (ArrayList<ContactList.Contact>) DataCache.loadDataDefaultExpiry(	uin,
																					"QQMailContectList",
																					1);
	}
}
