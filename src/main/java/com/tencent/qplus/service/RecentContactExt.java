package com.tencent.qplus.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.RecentContact;

/**
 * The recent contacts of one account, kept in the preferences "recent_<uin>" as "type:uin" items
 * separated by commas, most recent first. At most 50 are kept.
 */
public class RecentContactExt extends RecentContact {
	private static final int MAX_SIZE = 50;

	public RecentContactExt() {
	}

	public synchronized void loadFromSp(Context context, String uin) {
		contacts.clear();
		String saved = context.getSharedPreferences("recent_" + uin, Context.MODE_PRIVATE).getString("contacts", "");
		if (saved.length() == 0) {
			return;
		}
		for (String item : saved.split(",")) {
			int sep = item.indexOf(':');
			if (sep > 0) {
				try {
					contacts.add(new Contact(Integer.parseInt(item.substring(0, sep)), item.substring(sep + 1)));
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	public synchronized void commitToSp(Context context, String uin) {
		while (contacts.size() > MAX_SIZE) {
			contacts.remove(contacts.size() - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (Contact c : contacts) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(c.type).append(':').append(c.uin);
		}
		SharedPreferences.Editor ed = context.getSharedPreferences("recent_" + uin, Context.MODE_PRIVATE).edit();
		ed.putString("contacts", sb.toString());
		ed.commit();
	}
}
