package com.tencent.android.pad.stock;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock widget's list, built from the parser's snapshots: first the index rows, then one group
 * per market that holds stocks (沪深, 港股, 美股, 基金). A row tap opens its quote page.
 */
public class StockListAdapter extends BaseExpandableListAdapter {

	private final StockListParser stockData;

	private final ArrayList<String> labels = new ArrayList<String>();

	private final ArrayList<List<StockInfo>> groups = new ArrayList<List<StockInfo>>();

	private final StockUrls urls = new StockUrls();

	public StockListAdapter(StockListParser stockData) {
		this.stockData = stockData;
		buildGroups();
	}

	private void buildGroups() {
		labels.clear();
		groups.clear();
		ArrayList<StockInfo> indexes = new ArrayList<StockInfo>();
		for (StockInfo info : stockData.getDisplaySnapshot()) {
			// an index whose row never came back is null
			if (info != null) {
				indexes.add(info);
			}
		}
		addGroup("指数", indexes);
		addGroup(StockCodes.MARKET_LABELS.get(0), stockData.getShSnapshot());
		addGroup(StockCodes.MARKET_LABELS.get(1), stockData.getHkSnapshot());
		addGroup(StockCodes.MARKET_LABELS.get(2), stockData.getUsSnapshot());
		addGroup(StockCodes.FUND_LABEL, stockData.getFundSnapshot());
	}

	private void addGroup(String label, List<StockInfo> stocks) {
		if (stocks.size() > 0) {
			labels.add(label);
			groups.add(stocks);
		}
	}

	public List<List<StockInfo>> getGroups() {
		return groups;
	}

	@Override
	public void notifyDataSetChanged() {
		buildGroups();
		super.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return labels.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				R.layout.stock_list_parent, parent, false);
		((TextView) view.findViewById(R.id.market_name)).setText(labels.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				R.layout.stock_list_children, parent, false);
		StockInfo info = groups.get(groupPosition).get(childPosition);
		((TextView) view.findViewById(R.id.stock_name)).setText(info.getName());
		((TextView) view.findViewById(R.id.stock_price)).setText(info.getPrice());
		TextView amount = (TextView) view.findViewById(R.id.stock_amount);
		TextView range = (TextView) view.findViewById(R.id.stock_range);
		amount.setText(info.getChange());
		range.setText(info.getChangePercent());
		int color = info.getChange().startsWith("-") ? Color.rgb(0, 153, 0) : Color.RED;
		amount.setTextColor(color);
		range.setTextColor(color);
		view.setTag(info);
		view.setOnClickListener(new StockItemClickListener(urls));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
