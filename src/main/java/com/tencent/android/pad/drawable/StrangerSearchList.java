/*
 * Holds the current stranger search results and parses JSON replies for them. parse2 builds a new
 * list from the reply and a copy of the current list, according to the mode in postfix[0].
 * onResult then stores that list as the current one, so parse2 alone never changes what
 * getStrangers returns. A two-slot page cursor keeps the start of the current page and of the next
 * page, and moreAvailable follows the reply's endflag.
 */
package com.tencent.android.pad.drawable;

import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.http.TextParser;
import com.tencent.qplus.service.StrangerInfoExt;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrangerSearchList implements TextParser<List<StrangerInfo>> {
	public static final String TAG = "StrangerSearchList";

	private List<StrangerInfo> strangers = new ArrayList<StrangerInfo>();
	/**
	 * setPageCursor stores the caller's array itself, so advance, retreat and resetCursor change
	 * that array too.
	 */
	private int[] pageCursor = new int[] { -1, 0 };// [0]start index of the
													// current page ,[1]start
													// index of the next page
	private boolean moreAvailable = false;

	public void setPageCursor(int[] pageCursor) {
		this.pageCursor = pageCursor;
	}

	/**
	 * Moves both cursor slots one page forward; from {-1,0} it gives {0,1} and returns 1, then
	 * {1,2} and returns 2.
	 */
	public int advance() {
		pageCursor[0] = pageCursor[1];
		return ++pageCursor[1];
	}

	/**
	 * Moves back one page only while the current start is above 0; {2,3} becomes {1,2} and returns
	 * 1, while {0,1} stays as it is and returns 0.
	 */
	public int retreat() {
		if (pageCursor[0] > 0) {
			pageCursor[1] = pageCursor[0];
			return --pageCursor[0];
		}
		return pageCursor[0];
	}

	public int getPageStart() {
		return pageCursor[0];
	}

	public void resetCursor() {
		pageCursor[0] = -1;
		pageCursor[1] = 0;
	}

	public List<StrangerInfo> getStrangers() {
		return strangers;
	}

	public void setStrangers(List<StrangerInfo> strangers) {
		this.strangers = strangers;
	}

	public void clearStrangers() {
		strangers.clear();
		resetCursor();
	}

	@Override
	public List<StrangerInfo> parse2(String buffer, String... postfix) throws Exception {
		JSONObject json = new JSONObject(buffer);
		// A copy, so the current list is left untouched until onResult receives the result.
		List<StrangerInfo> result = new LinkedList<StrangerInfo>(strangers);

		if (postfix[0].equals("getByUin")) {
			if (json.getString("retcode").equals("0")) {
				moreAvailable = false;
				// A uin lookup parses the whole reply as one stranger, which replaces the list and
				// ends paging.
				StrangerInfoExt s = (StrangerInfoExt) new StrangerInfoExt().fromJson(buffer);
				result.clear();
				result.add(s);
			} else {
				throw new JSONException("retcode is not 0");
			}
		} else if (postfix[0].equals("firstPage")) {
			if (json.getString("retcode").equals("0")) {
				JSONObject r = json.getJSONObject("result");
				// An endflag of 0 means the server has more pages.
				moreAvailable = r.getInt("endflag") == 0;

				JSONArray ja = r.optJSONArray("uinlist");
				result.clear();
				for (int i = 0; i < ja.length(); i++) {
					StrangerInfoExt s = new StrangerInfoExt();
					s.loadJson(ja.getJSONObject(i));
					result.add(s);
				}
				return result;
			} else {
				throw new JSONException("retcode is not 0");
			}
		} else if (postfix[0].equals("next")) {
			// With more than 25 entries the first 25 are dropped before the new page is added; for
			// example, 50 held plus 25 received leaves 50, entries 25 to 49 followed by the new
			// ones.
			if (result.size() > 25) {
				result = result.subList(25, result.size());
			}
			if (json.getString("retcode").equals("0")) {
				JSONObject r = json.getJSONObject("result");
				moreAvailable = r.getInt("endflag") == 0;

				JSONArray ja = r.optJSONArray("uinlist");
				for (int i = 0; i < ja.length(); i++) {
					StrangerInfoExt s = new StrangerInfoExt();
					s.loadJson(ja.getJSONObject(i));
					result.add(s);
				}
				return result;
			} else {
				throw new JSONException("retcode is not 0");
			}
		} else if (postfix[0].equals("previous")) {
			// Keeps only the first 25 entries, then appends the received entries after them.
			if (result.size() > 25) {
				result = result.subList(0, 25);
			}
			if (json.getString("retcode").equals("0")) {
				JSONObject r = json.getJSONObject("result");
				moreAvailable = r.getInt("endflag") == 0;

				JSONArray ja = r.optJSONArray("uinlist");
				for (int i = 0; i < ja.length(); i++) {
					StrangerInfoExt s = new StrangerInfoExt();
					s.loadJson(ja.getJSONObject(i));
					result.add(s);
				}
				return result;
			} else {
				throw new JSONException("retcode is not 0");
			}
		}

		return result;
	}

	@Override
	public void onResult(List<StrangerInfo> result, String... postfix) {
		strangers = result;
	}

	public int size() {
		return strangers.size();
	}

	public StrangerInfo getStranger(int position) {
		// The index wraps around the list size; with 10 entries, position 13 returns entry 3, and
		// an empty list throws ArithmeticException.
		return strangers.get(position % strangers.size());
	}

	public StrangerInfo findByUin(String uin) {
		for (StrangerInfo s : strangers) {
			// uin is the receiver of equals, so a null argument throws, while entries with a null
			// uin are skipped.
			if (s.getUin() != null && uin.equals(s.getUin())) {
				return s;
			}
		}
		return null;
	}

	public boolean hasMore() {
		return moreAvailable;
	}

}
