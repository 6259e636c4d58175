/*
 * List adapter that flattens groups of StockInfo into one ordered list and builds a row per stock,
 * showing its name and a delete button. setStockGroups does not notify the list, so callers must
 * call notifyDataSetChanged afterwards; clear notifies on its own.
 */
package com.tencent.android.pad.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;

public class StockAdapter extends BaseAdapter {
	private static final String TAG = "StockAdapter";
	private ArrayList<StockInfo> stocks = new ArrayList<StockInfo>();
	private android.view.View.OnClickListener clickListener;

	public int getCount() {
		return stocks.size();
	}

	public Object getItem(int position) {
		return stocks.get(position);
	}

	public long getItemId(int i) {
		// The id is just the position, so it changes whenever rows shift.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View item = layoutInflater.inflate(R.layout.stock_manage_item, null);
		TextView nameTextView = (TextView) item.findViewById(R.id.stock_name);
		nameTextView.setText(stocks.get(position).getName());
		ImageButton deleteButton = (ImageButton) item.findViewById(R.id.stock_delete_btn);
		// The stock key rides on the button's tag so that the one shared listener can tell which
		// row was pressed; if no listener has been set, the button gets a null listener.
		deleteButton.setTag(stocks.get(position).getKey());
		deleteButton.setOnClickListener(clickListener);
		return item;
	}

	public void setStockGroups(ArrayList<ArrayList<StockInfo>> stockGroups) {
		stocks.clear();
		for (ArrayList<StockInfo> items : stockGroups) {
			stocks.addAll(items);
		}
		Logger2.d(TAG, "list" + stocks.size());
	}

	public void clear() {
		stocks.clear();
		notifyDataSetChanged();
	}

	public void setClickListener(View.OnClickListener onClickListener) {
		clickListener = onClickListener;
	}

}
