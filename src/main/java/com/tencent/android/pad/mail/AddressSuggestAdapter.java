/*
 * Supplies the drop-down of recipient suggestions shown under an address field. Typing runs the
 * inner filter on a worker thread. It takes the text after the last ';', scores every contact in
 * the shared mail cache by where that text matches, and keeps the best six. publishResults then
 * swaps the item list on the UI thread and shows or dismisses the popup at the anchor view.
 * setPopupWindow and setAnchor must be called before any result is published, since both fields
 * are used without a null check.
 */
package com.tencent.android.pad.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.PinyinUtil;
import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressSuggestAdapter extends BaseAdapter implements Filterable
{
	View					anchorView;											// 弹出popupwindow的view
	private PopupWindow		popupWindow;										// 用于代码中启动显示或隐藏的popupwindow
	/**
	 * Each entry is {Integer score, Contact}: getView reads index 1 and the comparator reads index
	 * 0.
	 */
	private List<Object[]>	items	= null;
	private Filter			filter	= new SuggestFilter();
	private Context			context;

	public AddressSuggestAdapter(Context context)
	{
		this.items = new ArrayList<Object[]>();
		this.context = context;
	}

	public void setPopupWindow(PopupWindow window)
	{
		this.popupWindow = window;
	}

	public void setAnchor(View view)
	{
		anchorView = view;
	}

	@Override
	public Filter getFilter()
	{
		return filter;
	}

	@Override
	public int getCount()
	{
		synchronized (items)
		{
			return items.size();
		}
	}

	@Override
	public Object getItem( int position )
	{
		return position;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( final int position, View view, ViewGroup parent )
	{
		Object[] suggest = null;
		synchronized (items)
		{
			suggest = items.get(position);
		}

		if (view == null)
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_pop_win_item,
																	null);
		}

		TextView textView = (TextView) view.findViewById(R.id.search_pop_textview);
		ContactList.Contact contact = (ContactList.Contact) suggest[1];
		textView.setText(contact.name + " (" + contact.address + ")");
		view.setTag("\"" + contact.name + "\"" + "<" + contact.address + ">");

		// A new listener is attached on every bind, so a recycled view never keeps the listener
		// from its previous row.
		view.setOnClickListener(new RecipientTagToggleListener(this));

		return view;
	}

	private class SuggestFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering( CharSequence constraint )
		{
			FilterResults results = new FilterResults();
			List<Object[]> list = new ArrayList<Object[]>();

			// A null or empty constraint gives an empty result, which sends publishResults down
			// its dismiss branch.
			if (constraint == null || constraint.length() == 0)
			{
				results.count = list.size();
				results.values = list;
			}
			else
			{
				// A PinyinUtil is opened for each filtering pass and closed as soon as matching is
				// done.
				PinyinUtil pinyinUtil = new PinyinUtil(context);
				filterItems(pinyinUtil, constraint, list);
				pinyinUtil.close();
				results.count = list.size();
				results.values = list;
			}

			return results;
		}

		private void filterItems( PinyinUtil pinyinUtil, CharSequence constraint, List<Object[]> list )
		{
			int size = QMailWidget.mailCache.size();
			String str = constraint.toString();
			// Only the text after the last ';' is searched. String.split drops trailing empty
			// pieces, so "ann;" searches "ann", while ";" alone gives an empty array and no
			// matches.
			String[] sArray = str.split(";");
			if (sArray.length == 0)
				return;
			str = sArray[sArray.length - 1];

			for (int i = 0; i < size; ++i)
			{
				ContactList.Contact contact = QMailWidget.mailCache.getContact(i);
				String name = contact.name;
				String pinYin = contact.address;
				String nameInMail = pinYin.split("@")[0];
				int result = nameInMail.toLowerCase().indexOf(str.toLowerCase());
				if (result == -1)
				{
					result = name.toLowerCase().indexOf(str.toLowerCase());
				}
				if (result == -1)
				{
					result = pinyinUtil.indexOfPinyin(str.toLowerCase(), name.toLowerCase());
				}
				// Both -1 and Integer.MAX_VALUE from indexOfPinyin count as no match.
				if (result != -1 && result != Integer.MAX_VALUE)
				{
					list.add(new Object[] { result, contact });
				}

			}

			Collections.sort(list, new ScoreComparator());
			// After the ascending sort, entries from index 6 onward are removed, so at most six
			// remain, the lowest scores. With eight matches, indices 6 and 7 are dropped.
			if (list.size() > 5)
			{
				for (int i = 0; i < list.size(); ++i)
				{
					if (i > 5)
					{
						list.remove(i);
						--i;
					}
				}
			}
		}

		private class ScoreComparator implements Comparator<Object[]>
		{
			@Override
			public int compare( Object[] object1, Object[] object2 )
			{
				int score1 = (Integer) object1[0];
				int score2 = (Integer) object2[0];
				// Lower scores sort first, so a match nearer the start of the text ranks higher.
				return score1 - score2;
			}
		}

		@Override
		protected void publishResults( CharSequence constraint, FilterResults results )
		{
			// This runs on the UI thread after performFiltering. The item list is replaced, not
			// merged, and the popup is shown with an x offset of -10 only if it is not already
			// showing.
			if (results != null && results.count > 0)
			{
				synchronized (items)
				{
					items = (List<Object[]>) results.values;
				}
				notifyDataSetChanged();

				if (!popupWindow.isShowing())
				{
					popupWindow.showAsDropDown(anchorView, -10, 0);
					Logger2.d("search", "show");
				}
			}
			else
			{
				// When nothing matched, the adapter takes the empty list, the list is invalidated
				// and the popup closes.
				synchronized (items)
				{
					items = (List<Object[]>) results.values;
				}
				notifyDataSetInvalidated();
				notifyDataSetChanged();
				popupWindow.dismiss();
				Logger2.d("search", "dismiss");
			}
		}
	}

	public void clear()
	{
		items = new ArrayList<Object[]>();
	}

}
