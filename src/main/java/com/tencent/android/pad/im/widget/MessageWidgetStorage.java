/*
 * Persists widget state in two SharedPreferences files. "default" holds the comma-separated list
 * of known account uins and the last used uin. "MessageWidget" holds, per account, the buddies
 * shown as "uin,nick;uin,nick". It also holds index-aligned comma lists of statuses and avatar
 * Uris, the crc32 and lastUpdate stamps, the own avatar and the unread text. loadWidgetData pairs
 * the i-th stored buddy with the i-th status and head, so saveWidgetData and saveHeads must be fed
 * items in the same order as saveFlowUinNickList. Every write calls commit.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.util.Pair;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.BuddyInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageWidgetStorage {

	private static final String FLOW_UIN_NICK_LIST_PREFIX = "flow_uin_nick_list_";
	private static final String LAST_USE_UIN_KEY = "last_use_uin";
	private static final String DEFAULT_PREFS_NAME = "default";
	private static final String USER_LIST_KEY = "uList";

	/**
	 * android.resource Uri into the app's own package; used wherever a stored head is missing or
	 * fails to parse.
	 */
	public static final Uri DEFAULT_HEAD_URI = Uri.parse("android.resource://"
			+ BaseDesktopApplication.instance.getPackageName()
			+ "/2130838137");

	/**
	 * Deletes the whole buddy list key for account uin from the MessageWidget preferences.
	 */
	public static void removeFlowUinNickList(Context ctx, String uin) {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.remove(FLOW_UIN_NICK_LIST_PREFIX + uin);
		editor.commit();
	}

	// Entries are stored as "uin,nick" pairs separated by ';'
	public static List<Pair<String, String>> getFlowUinNickList(Context ctx,
			String uin) {
		// Returns a new list, empty when the key is missing or empty. Entries that do not split
		// into exactly two non-empty parts are skipped: "1001,Ann;bad;1002," yields only (1001,
		// Ann), because "bad" and "1002," each split into one part.
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String flowUinNickList = prefs.getString(FLOW_UIN_NICK_LIST_PREFIX
				+ uin, "");
		List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
		if (!"".equals(flowUinNickList)) {
			String[] flowList = flowUinNickList.split(";");
			for (int i = 0; i < flowList.length; i++) {

				String[] _pair = flowList[i].split(",");

				if (_pair.length != 2 || _pair[0] == null || _pair[1] == null
						|| "".equals(_pair[0]) || "".equals(_pair[1])) {
					continue;
				}

				result.add(new Pair<String, String>(_pair[0], _pair[1]));
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Rewrites the list for account uin without the entries for flowUin, and drops empty segments
	 * left by stray ';'. Example: "1,A;12,B;1,C" with flowUin "1" becomes "12,B"; the comma in the
	 * match keeps "12,B".
	 */
	public static void removeFlowUin(Context ctx, String flowUin, String uin) {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String flowUinNickList = prefs.getString(FLOW_UIN_NICK_LIST_PREFIX
				+ uin, "");
		Editor edit = prefs.edit();
		String[] flowList = flowUinNickList.split(";");

		StringBuilder resources = new StringBuilder();
		for (String f : flowList) {
			if ("".equals(f))
				continue;
			// Every entry starting with flowUin followed by a comma is dropped. The rest keep their
			// order.
			if (!f.startsWith(flowUin + ",")) {
				if (resources.length() > 0) {
					resources.append(";");
				}
				resources.append(f);
			}
		}

		edit.putString(FLOW_UIN_NICK_LIST_PREFIX + uin, resources.toString());

		edit.commit();
	}

	/**
	 * Replaces the stored list for account uin with one "uin,showName" entry per buddy. Buddies
	 * with a null or empty uin or show name are skipped, and an empty string is written when none
	 * qualify. A show name containing ',' later splits into too many parts and is skipped on read.
	 */
	public static void saveFlowUinNickList(Context ctx,
			List<BuddyInfo> flowUinList, String uin) {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		StringBuilder resources = new StringBuilder();

		for (BuddyInfo b : flowUinList) {

			if (b.getShowName() == null || b.getUin() == null
					|| "".equals(b.getShowName()) || "".equals(b.getUin())) {
				continue;
			}

			String flowUinNick = b.getUin() + "," + b.getShowName();
			if (resources.length() > 0) {
				resources.append(";");
			}

			resources.append(flowUinNick);
		}

		editor.putString(FLOW_UIN_NICK_LIST_PREFIX + uin, resources.toString());

		editor.commit();
	}

	/**
	 * Returns null, not an empty array, when no list is stored. Otherwise it returns the
	 * comma-split uins in stored order, so the most recently added is last.
	 */
	public static String[] getUserList(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);

		String uList = prefs.getString(USER_LIST_KEY, "");
		if ("".equals(uList))
			return null;
		String[] uins = uList.split(",");
		return uins;
	}

	/**
	 * Moves uin to the end of the list: existing copies and blank entries are dropped, then uin is
	 * appended. Example: "a,b,c" with uin "a" becomes "b,c,a". A null or blank uin leaves the list
	 * unchanged.
	 */
	public static void addUser(Context ctx, String uin) {
		if (uin == null || "".equals(uin.trim()))
			return;

		SharedPreferences prefs = ctx.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		String uList = prefs.getString(USER_LIST_KEY, "");

		String[] uins = uList.split(",");

		String nList = "";
		// Stays true while nList is still empty, so it decides whether a ',' goes before the next
		// uin.
		boolean save = true;
		for (String u : uins) {
			if ("".equals(u.trim()))
				continue;
			if (u.equals(uin)) {
				continue;
			}

			if (!save) {
				nList += ",";
			}
			nList += u;
			save = false;
		}

		if (!save) {
			nList += ",";
		}

		nList += uin;
		editor.putString(USER_LIST_KEY, nList);

		editor.commit();
	}

	public static void saveLastUseUin(Context ctx, String uin) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		editor.putString(LAST_USE_UIN_KEY, uin);

		editor.commit();
	}

	/**
	 * Returns "" rather than null when nothing has been saved.
	 */
	public static String getLastUseUin(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		String local = prefs.getString(LAST_USE_UIN_KEY, "");
		return local;
	}

	/**
	 * Rewrites the list without any entry equal to uin, keeping the others in order. An empty
	 * result is stored as "", which getUserList then reports as null.
	 */
	public static void removeUser(Context ctx, String uin) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		String uList = prefs.getString(USER_LIST_KEY, "");

		String[] uins = uList.split(",");

		String nList = "";
		boolean save = true;
		for (String u : uins) {
			if ("".equals(u) || u.equals(uin))
				continue;

			if (!save) {
				nList += ",";
			}
			nList += u;
			save = false;
		}

		editor.putString(USER_LIST_KEY, nList);

		editor.commit();
	}

	/**
	 * Removes the account from the user list and deletes its widget buddy list. The shared status
	 * and head lists are not touched.
	 */
	public static void deleteUser(Context ctx, String uin) {
		removeUser(ctx, uin);
		removeFlowUinNickList(ctx, uin);
	}

	/**
	 * Builds one WidgetItem per stored buddy of the current account. Statuses are applied only
	 * when their count equals the buddy count; otherwise every status is 0. Heads are applied by
	 * index where present, else DEFAULT_HEAD_URI. Example: 3 buddies with stored status "1,0" give
	 * three items with status 0.
	 */
	public static WidgetData loadWidgetData(Context ctx) {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		WidgetAccount account = new WidgetAccount().load(ctx);
		String uin = account.uin;
		WidgetData data = new WidgetData();
		List<Pair<String, String>> list = getFlowUinNickList(ctx, uin);
		// Missing values keep WidgetData's defaults, and a stored lastUpdate of 0 or less is
		// ignored.
		String lastCrc = prefs.getString("_crc32", null);
		long lastUpdate = prefs.getLong("_lastUpdate", -1);
		if (lastCrc != null)
			data.crc32 = lastCrc;
		if (lastUpdate > 0)
			data.lastUpdate = lastUpdate;

		int[] status = loadStatuses();
		Uri[] heads = loadHeads();
		if (status == null || status.length != list.size()) {
			ArrayList<WidgetItem> items = new ArrayList<WidgetItem>(list.size());
			for (int i = 0; i < list.size(); i++) {
				Pair<String, String> m = list.get(i);
				if (heads != null && heads.length > i) {
					items.add(new WidgetItem(m.first, m.second, 0, heads[i]));
				} else {
					items.add(new WidgetItem(m.first, m.second, 0,
							DEFAULT_HEAD_URI));
				}
			}
			data.items = items;
			return data;
		} else {
			ArrayList<WidgetItem> items = new ArrayList<WidgetItem>(
					status.length);
			for (int i = 0; i < status.length; i++) {
				Pair<String, String> m = list.get(i);
				int statu = status[i];
				if (heads != null && heads.length > i) {
					items.add(new WidgetItem(m.first, m.second, statu,
							heads[i]));
				} else {
					items.add(new WidgetItem(m.first, m.second, statu,
							DEFAULT_HEAD_URI));
				}
			}
			data.items = items;
			return data;
		}
	}

	/**
	 * Stores crc32, removing the key when it is null. lastUpdate is written only when positive, so
	 * a non-positive value leaves any earlier one in place. Statuses are saved as a comma list in
	 * item order: statuses 1, 0, 2 become "1,0,2". An empty item list stores "", which
	 * loadStatuses reads as a single 0.
	 */
	public static void saveWidgetData(WidgetData data) {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		if (data.crc32 != null) {
			editor.putString("_crc32", data.crc32);
		} else {
			editor.remove("_crc32");
		}
		if (data.lastUpdate > 0) {
			editor.putLong("_lastUpdate", data.lastUpdate);
		}
		StringBuffer st = new StringBuffer();
		if (data.items.size() > 0) {
			st.append(data.items.get(0).status);
			for (int i = 1; i < data.items.size(); i++) {
				WidgetItem item = data.items.get(i);
				st.append(",").append(item.status);
			}
		}
		editor.putString("status", st.toString());
		editor.commit();
	}

	/**
	 * Stores each item's face as a comma list in item order, for loadHeads to read back by index.
	 * Every item needs a non-null face here.
	 */
	public static void saveHeads(WidgetData data) {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		StringBuffer st = new StringBuffer();
		if (data.items.size() > 0) {
			st.append(data.items.get(0).face.toString());
			for (int i = 1; i < data.items.size(); i++) {
				WidgetItem item = data.items.get(i);
				st.append(",").append(item.face.toString());
			}
		}
		editor.putString("head", st.toString());
		editor.commit();
	}

	/**
	 * Returns null when nothing is stored. A part that does not parse becomes 0: "2,x" gives {2,
	 * 0}, and "" gives {0}.
	 */
	private static int[] loadStatuses() {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String str = prefs.getString("status", null);
		if (str != null) {
			String[] parts = str.split(",");
			int[] status = new int[parts.length];
			for (int i = 0; i < status.length; i++) {
				try {
					status[i] = Integer.parseInt(parts[i]);
				} catch (NumberFormatException e) {
					status[i] = 0;
				}
			}
			return status;
		} else {
			return null;
		}
	}

	/**
	 * Returns null when nothing is stored; a part whose parse throws becomes DEFAULT_HEAD_URI.
	 */
	private static Uri[] loadHeads() {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String str = prefs.getString("head", null);
		if (str != null) {
			String[] parts = str.split(",");
			Uri[] heads = new Uri[parts.length];
			for (int i = 0; i < heads.length; i++) {
				try {
					heads[i] = Uri.parse(parts[i]);
				} catch (Exception e) {
					heads[i] = DEFAULT_HEAD_URI;
				}
			}
			return heads;
		} else {
			return null;
		}
	}

	public static void saveMyHead(Uri myHead) {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("myhead", myHead.toString());
		editor.commit();
	}

	/**
	 * Falls back to DEFAULT_HEAD_URI when no own avatar is stored or when parsing it throws.
	 */
	public static Uri getMyHead() {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String str = prefs.getString("myhead", null);
		Uri uri;
		if (str != null) {
			try {
				uri = Uri.parse(str);
			} catch (Exception e) {
				uri = DEFAULT_HEAD_URI;
			}
		} else {
			uri = DEFAULT_HEAD_URI;
		}
		return uri;
	}

	public static void saveUnread(String text) {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("unread", text);
		editor.commit();
	}

	/**
	 * Returns "0" when no unread text has been saved.
	 */
	public static String getUnread() {
		SharedPreferences prefs = BaseDesktopApplication.instance
				.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
		String s = prefs.getString("unread", null);
		return s == null ? "0" : s;
	}
}
