/*
 * Lists discussions from the FriendsManager's discuss list, reading its size and entries live on
 * each call. A row position is used directly as the discussion index, and getItem returns the
 * position itself. Rows are inflated once, then reused through a DiscussViewHolder that caches the
 * name view and the bound uin.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.im.business.FriendsManager;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.log.Logger2;

public class DiscussListAdapter extends BaseAdapter {

	private final String TAG = "DiscussListAdapter";

	private FriendsManager contacts;

	public DiscussListAdapter(FriendsManager contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.getDiscussList().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is looked up on every bind, so the discuss list must still hold this position
		// when the list view draws.
		DiscussInfo discuss = contacts.getDiscussList().getDiscussInfo(position);
		Logger2.i("discuss", "getView:position=" + position);
		return bindDiscussView(convertView, parent.getContext(), discuss.getShowName(), discuss.getUin(), true);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private View bindDiscussView(View convertView, Context context, String name, String uin, boolean isOnline) {

		View view;
		DiscussViewHolder h;

		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView != null) {
			view = convertView;
			h = (DiscussViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.qqwidget_discuss_list_item, null);
			h = new DiscussViewHolder();
			view.setTag(h);
			h.avatarView = (ImageView) view.findViewById(R.id.discusslist_item_ImageView01);
			h.nameView = (TextView) view.findViewById(R.id.discusslist_item_discussName);
			// The ContactClickListener is attached only when a row is first inflated, so a
			// recycled row keeps it while its holder's uin and name change on rebind.
			view.setOnClickListener(new ContactClickListener(this, context));
		}
		// The holder's uin is rewritten on every bind, keeping it in step with the row's current
		// discussion.
		h.uin = uin;
		h.nameView.setText(name);

		return view;
	}

	/**
	 * Stored as the row view's tag so a recycled row skips the findViewById lookups.
	 */
	class DiscussViewHolder {
		ImageView avatarView;
		TextView nameView;
		String uin;
	}
}
