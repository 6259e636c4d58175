/*
 * Searches the buddy and group lists held by FriendsManager as the user types, and shows up to six
 * matches in a dropdown popup under an anchor view. The owner binds the popup and anchor, then
 * feeds text through getFilter. performFiltering builds a fresh list on the filter's worker
 * thread, matching buddies first and groups second. publishResults then swaps that list into
 * items, switches between the list and the no-result view, and shows the popup. Each item is an
 * Object[] of {match index, entity}, and getView turns the entity into a row whose click listener
 * opens the matching chat.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.android.pad.im.business.FriendsManager;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.PinyinUtil;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BuddySearchAdapter extends BaseAdapter implements Filterable {

	private ListView listView;
	private TextView noResultView;

	/**
	 * Must run before any results are published: publishResults and showPopup use the popup, its
	 * list view and its no-result view found here without null checks.
	 */
	public void bindPopup(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
		this.listView = (ListView) popupWindow.getContentView().findViewById(R.id.list_view_searchfriend);
		this.noResultView = (TextView) popupWindow.getContentView().findViewById(R.id.no_result_view);
	}

	/**
	 * Replaces the no-result view that bindPopup found, so it only takes effect when called after
	 * bindPopup.
	 */
	public void setNoResultView(TextView noResultView) {
		this.noResultView = noResultView;
	}

	/**
	 * The anchor is the view the popup drops down from. The chat click listeners also cast it to
	 * EditText to clear its text, so it must be one.
	 */
	public void setAnchor(View anchor) {
		anchorView = anchor;
	}

	/**
	 * Orders entries by the match position stored in slot 0, earliest match first;
	 * Collections.sort is stable, so ties keep scan order.
	 */
	private class IndexComparator implements Comparator<Object[]> {
		@Override
		public int compare(Object[] obj1, Object[] obj2) {
			return (Integer) obj1[0] - (Integer) obj2[0];
		}
	}

	private Context context;
	private FriendsManager contacts;

	public BuddySearchAdapter(FriendsManager contacts) {
		this.items = new ArrayList<Object[]>();
		// The application-wide context is what PinyinUtil is opened with on each filtering pass.
		context = BaseDesktopApplication.instance;
		this.contacts = contacts;
		filter = new SearchFilter();
	}

	/**
	 * Replaced wholesale by publishResults and clear rather than mutated in place; readers lock
	 * whichever list object it currently refers to.
	 */
	private List<Object[]> items = null;
	PopupWindow popupWindow;
	public Filter filter = null;
	View anchorView;

	@Override
	public Filter getFilter() {
		Logger2.d("search", "getFilter");
		return this.filter;
	}

	@Override
	public int getCount() {
		synchronized (this.items) {
			return this.items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (this.items) {
			return this.items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger2.d("search", "getView");
		Object[] item;
		// A position no longer present in items makes the catch return null instead of a row.
		try {
			synchronized (this.items) {
				item = this.items.get(position);
			}
		} catch (Exception e) {
			return null;
		}

		View view;
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_pop_win_item, null);
		} else {
			view = convertView;
		}

		final TextView content = (TextView) view.findViewById(R.id.search_pop_textview);
		// Slot 1 holds the entity; an entity of any other type leaves a recycled row's text and
		// listener as they were.
		if (item[1] instanceof BuddyInfo) {
			BuddyInfo record = (BuddyInfo) item[1];
			String name = record.getShowName();
			String uin = record.getUin();

			// Buddy rows show the name followed by the uin, e.g. name "abc" with uin "12345" reads
			// "abc (12345)".
			content.setText(name + " (" + uin + ")");
			view.setOnClickListener(new BuddyChatClickListener(this, parent, record));

		} else if (item[1] instanceof GroupInfo) {
			GroupInfo groupInfo = (GroupInfo) item[1];
			// Group rows show the trimmed name and the group code, while the click listener opens
			// the chat by the group's uin.
			content.setText(groupInfo.getShowName().trim() + " (" + groupInfo.getGroupCode() + ")");
			view.setOnClickListener(new GroupChatClickListener(this, parent, groupInfo));

		} else if (item[1] instanceof DiscussInfo) {
			DiscussInfo discussInfo = (DiscussInfo) item[1];
			content.setText(discussInfo.getShowName().trim());
			view.setOnClickListener(new DiscussChatClickListener(this, parent, discussInfo));
		}

		return view;
	}

	private class SearchFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults result = new FilterResults();

			ArrayList<Object[]> listObj = new ArrayList<Object[]>();
			// A null or empty query yields an empty result without opening PinyinUtil.
			if (constraint == null || constraint.length() == 0) {
				result.count = listObj.size();
				result.values = listObj;
			} else {
				// One PinyinUtil is opened per filtering pass and closed after both match steps.
				PinyinUtil correctQplus = new PinyinUtil(context);

				matchAll(correctQplus, constraint, (ArrayList<Object[]>) listObj);

				correctQplus.close();

				result.count = listObj.size();
				result.values = listObj;

				Logger2.d("search", "~~" + listObj.size());

			}
			return result;

		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Only the empty string dismisses; a null constraint falls through to the zero-count
			// branch and shows the no-result view.
			if ("".equals(constraint)) {
				popupWindow.dismiss();
			} else {
				// A positive count swaps in the new list and shows the popup if hidden; zero swaps
				// in the empty list and replaces the list view with the no-result view without
				// changing popup visibility.
				if (results != null && results.count > 0) {
					synchronized (BuddySearchAdapter.this.items) {
						BuddySearchAdapter.this.items = (List<Object[]>) results.values;
					}
					noResultView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					BuddySearchAdapter.this.notifyDataSetChanged();
					if (!popupWindow.isShowing()) {
						showPopup();
					}
				} else {
					synchronized (BuddySearchAdapter.this.items) {
						BuddySearchAdapter.this.items = (List<Object[]>) results.values;
					}
					BuddySearchAdapter.this.notifyDataSetInvalidated();
					BuddySearchAdapter.this.notifyDataSetChanged();
					noResultView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Drops the popup under the anchor, then narrows the list and the no-result view to the
		 * anchor's measured width less 9dp. For example, a 400px anchor at density 1.5 gives 9dp =
		 * 13.5px, truncated to 13, so both become 387px. Both views get the same LayoutParams
		 * object.
		 */
		private void showPopup() {
			DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
			popupWindow.showAsDropDown(anchorView, 0, 0);
			Logger2.d("search", "show");
			ListView lv = (ListView) popupWindow.getContentView().findViewById(R.id.list_view_searchfriend);
			ViewGroup.LayoutParams param = lv.getLayoutParams();

			int w = anchorView.getMeasuredWidth()
					- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, dm);
			param.width = w;
			Logger2.d("search", "search w=" + param.width);
			lv.setLayoutParams(param);
			lv.forceLayout();
			lv.requestLayout();
			noResultView.setLayoutParams(param);
			noResultView.forceLayout();
			noResultView.requestLayout();
		}

		private void matchBuddies(PinyinUtil correctQplus, CharSequence constraint, ArrayList<Object[]> listObj) {
			// All-digit queries match the uin first and fall back to the display name; other
			// queries match the display name and then its pinyin.
			if (constraint.toString().matches("^[0-9]+$")) {
				Logger2.d("searchFriend", "number");
				int groupCount = contacts.getBuddyList().buddyGroupCount();
				// Buddy group index 0 is skipped; scanning starts at index 1.
				for (int i = 1; i < groupCount; i++) {
					BuddyGroup group = contacts.getBuddyList().getBuddyGroup(i);
					int buddyCount = group.size();
					for (int j = 0; j < buddyCount; j++) {

						BuddyInfo buddy = group.getBuddyInfo(j);

						String uin = buddy.getUin();
						String nickname = buddy.getShowName();
						// if have matching, add it to list
						int index = uin.indexOf(constraint.toString());
						// The stored index is the match position in whichever field matched, so a
						// uin hit at 0 sorts before a name hit at 3.
						if (index == -1) {
							index = nickname.indexOf(constraint.toString());
						}
						if (index != -1) {
							listObj.add(new Object[] { index, buddy });
						}
					}
				}
			} else {
				int groupCount = contacts.getBuddyList().buddyGroupCount();
				for (int i = 1; i < groupCount; i++) {
					BuddyGroup group = contacts.getBuddyList().getBuddyGroup(i);
					int buddyCount = group.size();
					for (int j = 0; j < buddyCount; j++) {

						BuddyInfo buddy = group.getBuddyInfo(j);
						String nickname = buddy.getShowName();
						// if have matching, add it to list
						int index = nickname.indexOf(constraint.toString());
						if (index == -1) {
							// Pinyin matching runs against the lower-cased name, and a result of
							// Integer.MAX_VALUE is treated like -1 below.
							index = correctQplus.indexOfPinyin(constraint, nickname.toLowerCase());
						}

						if (index != -1 && index != Integer.MAX_VALUE) {
							listObj.add(new Object[] { index, buddy });
						}
					}
				}
			}

			Collections.sort(listObj, new IndexComparator());
			// Trims to six entries. For sorted e0..e7, i=6 removes position 5 and steps back,
			// repeating until six remain, which leaves e0..e4 followed by e7.
			if (listObj.size() > 5) {
				for (int i = 5; i < listObj.size(); i++) {
					if (i > 5) {
						listObj.remove(--i);
					}
				}
			}
		}

		private void matchGroups(PinyinUtil correctQplus, CharSequence constraint, ArrayList<Object[]> listObj) {
			List<Object[]> resultGroups = new ArrayList<Object[]>();
			List<GroupInfo> originGroups = contacts.getGroupList().getGroupList();
			// All-digit queries match the group code, then the name; other queries match the name
			// ignoring case, unlike the buddy name match.
			if (constraint.toString().matches("^[0-9]+$")) {
				for (GroupInfo groupInfo : originGroups) {
					int index = groupInfo.getGroupCode().indexOf(constraint.toString());
					if (index == -1) {
						index = groupInfo.getShowName().indexOf(constraint.toString());
					}
					if (index != -1) {
						resultGroups.add(new Object[] { index, groupInfo });
					}
				}
			} else {
				for (GroupInfo groupInfo : originGroups) {
					int index = groupInfo.getShowName().toLowerCase().indexOf(constraint.toString().toLowerCase());
					if (index == -1) {
						index = correctQplus.indexOfPinyin(constraint, groupInfo.getShowName().toLowerCase());
					}
					if (index != -1 && index != Integer.MAX_VALUE) {
						resultGroups.add(new Object[] { index, groupInfo });
					}
				}
			}
			Collections.sort(resultGroups, new IndexComparator());
			if (resultGroups.size() > 5) {
				// subList keeps at most six groups, as a view backed by resultGroups.
				resultGroups = resultGroups.subList(0, 6);
			}
			// When buddies already fill six slots and any group matched, the sixth buddy is
			// dropped before groups are appended.
			if (resultGroups.size() > 0 && listObj.size() == 6) {
				listObj.remove(5);
			}
			listObj.addAll(resultGroups);

			// Groups follow buddies without re-sorting, and this trim keeps the first five plus
			// the last entry. For example, five buddies and groups g0..g2 end as the five buddies
			// then g2.
			if (listObj.size() > 5) {
				for (int i = 5; i < listObj.size(); i++) {
					if (i > 5) {
						listObj.remove(--i);
					}
				}
			}
		}

		private void matchAll(PinyinUtil correctQplus, CharSequence constraint, ArrayList<Object[]> listObj) {
			matchBuddies(correctQplus, constraint, listObj);
			matchGroups(correctQplus, constraint, listObj);
		}

	}

	/**
	 * Swaps in an empty list without notifying observers, so the caller refreshes the view if
	 * needed.
	 */
	public void clear() {
		items = new ArrayList<Object[]>();
	}

}
