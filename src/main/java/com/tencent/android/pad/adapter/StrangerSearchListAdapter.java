/*
 * Shows paged stranger search results from a StrangerSearchList. Each row carries the nickname,
 * uin, a head drawable carrying online state and client type, and an add button. A single loading
 * footer is attached to the last row while the keyword is non-empty and the source reports more
 * pages. onScroll records whether the last row is visible. onScrollStateChanged then asks
 * BuddyAddFacade.searchBuddies for the next page. The requesting flag keeps a second request from
 * starting while one is pending.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.drawable.StrangerSearchList;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.skin.LinearLayout;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.StrangerInfoExt;

public class StrangerSearchListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	public static final String TAG = "StrangerSearchListAdapter";

	/**
	 * Package-visible and only set true in this class; while true, scroll events neither update
	 * the flags nor start another request.
	 */
	boolean requesting = false;
	private boolean hasPrevious = false;
	private boolean hasNext = false;
	private boolean atStart = false;
	private StrangerSearchList dataSource;
	private View.OnClickListener itemClickListener;
	private String keyword = "";
	int scrollPhase = 0;
	/**
	 * One footer built in the constructor and moved to whichever row is currently last.
	 */
	private View footerView;

	public StrangerSearchListAdapter(Context context) {
		footerView = createFooterView(context);
	}

	public void setAddClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * setStrangerList must have been called before the list first asks for its count.
	 */
	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class StrangerViewHolder {
		TextView nicknameView;// 昵称
		TextView uinView; // uin
		URLImageView avatarView; // 头像框
		LinearLayout topContainer;
		LinearLayout bottomContainer;
		ImageButton addButton; // 添加按钮
		String tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row that held the footer has both containers emptied, since the footer may
		// now belong on a different row; its tag stays "endpoint".
		if (convertView != null) {
			StrangerViewHolder h = (StrangerViewHolder) convertView.getTag();
			boolean isLoadView = h.tag != null && "endpoint".equals(h.tag);
			if (isLoadView) {
				h.bottomContainer.removeAllViews();
				h.topContainer.removeAllViews();
			}
		}

		View view;
		StrangerViewHolder h;
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.buddy_search_list_item, null);
			h = new StrangerViewHolder();
			h.nicknameView = (TextView) view.findViewById(R.id.buddySearchListTextView01);
			h.uinView = (TextView) view.findViewById(R.id.buddySearchListTextView02);
			h.avatarView = (URLImageView) view.findViewById(R.id.buddySearch_list_item_ImageView01);
			h.topContainer = (LinearLayout) view.findViewById(R.id.buddy_search_top);
			h.bottomContainer = (LinearLayout) view.findViewById(R.id.buddy_search_bottom);
			h.addButton = (ImageButton) view.findViewById(R.id.buddy_add_btn);
			view.setTag(h);
		} else {
			view = convertView;
			h = (StrangerViewHolder) convertView.getTag();
		}

		// The source's entries are cast to StrangerInfoExt to read the online state and client
		// type.
		StrangerInfoExt info = (StrangerInfoExt) dataSource.getStranger(position);

		h.nicknameView.setText(info.getNickname());

		String uin = info.getUin();
		h.uinView.setText(uin);
		// The shared head drawable for this uin gets the online state as its progress and the
		// client type.
		BuddyHeadDrawable head = HeadImgProvider.getInstance().getHeadView(uin);
		h.avatarView.setImageDrawable(head);
		int onlineState = info.getOnlineState();
		head.setProgress(onlineState);
		head.setClientType(info.getCl());

		// The footer goes only on the last row, and only when the keyword is non-empty and the
		// source has more results.
		if (position == (dataSource.size() - 1)) {
			if (!"".equals(keyword) && dataSource.hasMore()) {
				LinearLayout layout = h.bottomContainer;
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// the footer can only be attached to one row at a time
				if (footerView.getParent() != null) {
					((LinearLayout) footerView.getParent()).removeAllViews();
				}
				layout.addView(footerView, params);
				StrangerViewHolder holder = (StrangerViewHolder) view.getTag();
				holder.tag = "endpoint";
			}
		}
		ImageButton addButton = h.addButton;
		// The button's tag carries this row's StrangerInfoExt for the shared listener set by
		// setAddClickListener.
		addButton.setTag(info);
		addButton.setOnClickListener(this.itemClickListener);

		return view;
	}

	public void setStrangerList(StrangerSearchList dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		Logger2.d(TAG, scrollState + "");

		// Any scroll state change, including going idle, starts a request while hasNext is set,
		// the list is not at its start and no request is already pending.
		if (atStart) {
			// When every row fits on screen or the list is empty, both flags are cleared and no
			// request starts.
			hasNext = false;
			hasPrevious = false;
		} else if (!requesting && (hasNext || hasPrevious)) {
			String keyword = this.keyword;
			if (hasPrevious) {
				requesting = true;
				// A previous-page request steps the source back with retreat(); a next-page
				// request advances it. Each request passes its own callback, holding this adapter
				// and the list view.
				BuddyAddFacade.searchBuddies(new PageEndScrollCallback(this, view), keyword, dataSource, dataSource.retreat(), "previous");
			} else if (hasNext) {
				requesting = true;
				BuddyAddFacade.searchBuddies(new OffsetScrollCallback(this, view), keyword, dataSource, dataSource.advance(), "next");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleIndex, int visibleCount, int totalCount) {
		// While a request is in flight the flags keep their last values until it completes.
		if (requesting)
			return;
		// Visible row count modulo 24, e.g. 30 visible rows give 6.
		scrollPhase = visibleCount % 24;
		// atStart holds for an empty list or one showing all rows from index 0, e.g. first 0,
		// visible 10, total 10; hasNext holds when the last row is visible, e.g. first 14, visible
		// 10, total 24.
		atStart = totalCount == 0 || (firstVisibleIndex == 0 && visibleCount == totalCount);
		hasPrevious = false;
		hasNext = (totalCount != 0 && (firstVisibleIndex + visibleCount == totalCount));
	}

	/**
	 * Builds the footer: a horizontal, centered layout with a spinning ProgressBar and a 16sp text
	 * label beside it.
	 */
	private View createFooterView(Context context) {
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);
		TextView textView = new TextView(context);
		textView.setText("更多用户");
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, params);
		layout.setGravity(Gravity.CENTER);
		return layout;
	}

}
