/*
 * List adapter for the offer page that maps each OfferListItem to one of three row kinds. Type 3
 * items become offer rows, types 0 and 2 become non-clickable text headers, and any other type
 * becomes a sign-in app row. Rows are reused per view type, and app and offer rows alternate white
 * and light blue backgrounds by position.
 */
package android.appoffer;

import android.ads.AdInfo;
import android.ads.InstalledAppInfo;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class OfferListAdapter extends ArrayAdapter {
	final OfferListPage owner;

	public OfferListAdapter(OfferListPage owner, Context context) {
		// Resource ID 0 is passed because getView builds every row itself, so the base class never
		// inflates a layout.
		super(context, 0);
		this.owner = owner;
	}
	
	@Override
	public final boolean isEnabled(int position) {
		// Header rows (view type 1) cannot be clicked or selected.
		return getItemViewType(position) != 1;
	}

	@Override
	public final int getItemViewType(int position) {
		OfferListItem item = (OfferListItem) getItem(position);
		// Example: an item with type 1 falls through both checks and gets view type 0, a sign-in
		// row.
		if (item.type == 3) {
			return 2;
		} else if (item.type == 0
				|| item.type == 2) {
			return 1;
		}
		return 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 3;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		View view = convertView;
		if (viewType == 0) {
			InstalledAppInfo info = (InstalledAppInfo) ((OfferListItem) getItem(position)).content;
			if (view == null) {
				view = new SignItemView(owner, getContext());
			}
			SignItemView itemView = (SignItemView) view;
			if (position % 2 == 0) {
				itemView.setBackgroundColor(Color.rgb(255, 255, 255));
			} else {
				itemView.setBackgroundColor(Color.rgb(238, 242, 247));
			}
			itemView.bind(position, info);
		} else if (viewType == 1) {
			if (view == null) {
				view = new TextView(getContext());
				view.setPadding(3, 3, 3, 3);
				((TextView) view).setTextColor(Color.WHITE);
				view.setBackgroundResource(owner.getResourceId(
						"android_ad_divider", "drawable"));
			}
			((TextView) view).setText((String) ((OfferListItem) getItem(position)).content);
		} else {
			AdInfo offer = (AdInfo) ((OfferListItem) getItem(position)).content;
			if (view == null) {
				view = new OfferItemView(owner, getContext());
			}
			OfferItemView itemView = (OfferItemView) view;
			if (position % 2 == 0) {
				itemView.setBackgroundColor(Color.rgb(255, 255, 255));
			} else {
				itemView.setBackgroundColor(Color.rgb(238, 242, 247));
			}
			itemView.bind(position, offer);
		}
		return view;
	}
}
