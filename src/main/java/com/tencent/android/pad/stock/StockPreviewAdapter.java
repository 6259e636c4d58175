/*
 * List adapter for stock search results. Each SearchStockItem becomes a row showing code, name,
 * short name and market name, tagged with its item and given a StockPreviewClickListener.
 * notifyDataSetChanged also shows or hides the empty view based on the search text, so
 * setEmptyView and setSearchInput must be called before the first notify.
 */
package com.tencent.android.pad.stock;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class StockPreviewAdapter extends BaseAdapter {
    private static final String TAG = "StockPreviewAdapter";
    private ViewGroup emptyView;
    private List<SearchStockItem> stocks = new ArrayList<SearchStockItem>();
    /**
     * StockPreviewClickListener reads this user to add the chosen stock.
     */
    UserInfo userInfo;

    public StockPreviewAdapter(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setStocks(List<SearchStockItem> stocks) {
        // Keeps the caller's list itself, so clear() empties that caller's list too.
        this.stocks = stocks;
    }

    public List<SearchStockItem> getList() {
        return stocks;
    }

    public void setEmptyView(ViewGroup emptyView) {
        this.emptyView = emptyView;
    }

    public void setSearchInput(EditText searchInput) {
        this.searchInput = searchInput;
    }

    /**
     * StockPreviewClickListener clears this box after a result is chosen.
     */
    EditText searchInput;

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        LayoutInflater factory = LayoutInflater.from(parent.getContext());
        // oldView is not reused; each call inflates a fresh row.
        View convertView = factory.inflate(R.layout.stock_search_item, null);
        TextView stockCode = (TextView) convertView.findViewById(R.id.stock_code);
        TextView stockName = (TextView) convertView.findViewById(R.id.stock_name);
        TextView stockShortName = (TextView) convertView.findViewById(R.id.stock_for_short);
        TextView stockMarket = (TextView) convertView.findViewById(R.id.stock_market);
        SearchStockItem data = stocks.get(position);
        // Odd positions get the striped background. Even rows keep the layout default, which holds
        // because rows are never reused.
        if (position % 2 != 0) {
            convertView.setBackgroundColor(parent.getContext().getResources()
                    .getColor(R.color.stock_search_item_bg_color));
        }

        stockCode.setText(data.getCode());
        stockName.setText(data.getName());
        stockShortName.setText(data.getShortName());
        stockMarket.setText(data.getMarket().getName());
        convertView.setTag(data);
        // Each row gets its own listener bound to this adapter, and the listener reads the row's
        // tag.
        convertView.setOnClickListener(new StockPreviewClickListener(this));
        return convertView;
    }

    public void clear() {
        stocks.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        // The empty view shows only when there is search text and no results; an empty box always
        // hides it.
        if (TextUtils.isEmpty(searchInput.getText())) {
            emptyView.setVisibility(View.GONE);
            super.notifyDataSetChanged();
        } else {
            if (stocks.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            super.notifyDataSetChanged();
        }
    }

}
