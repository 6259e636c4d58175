/*
 * Screen listing the user's chosen stocks, with a delete button on each row, built inside the
 * shared news frame layout. The intent's loadSource flag picks the source: loadAddedStocks fills
 * the adapter from the snapshot lists of the shared StockWidget.stockData, and loadStockGroups
 * fills it from its per-market stock lists. Returning from a request-code-0 activity clears that
 * shared data and reloads it through StockRequests.loadMyStocks.
 */
package com.tencent.android.pad.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.appselector.StockWidget;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.data.UserInfo;

import java.util.ArrayList;

public class StockManageActivity extends ImActivity {

	private static final String TAG = "StockManageActivity";

	private static final String LOAD_SOURCE_KEY = "loadSource";

	private boolean loadSource;

	private ViewGroup addStockLayout;

	private StockAdapter stockAdapter = new StockAdapter();

	private View.OnClickListener itemClickListener = new DeleteClickListener(this);

	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so the launching intent must
		// supply them; StockPreferenceActivity always puts this flag.
		loadSource = bundle.getBoolean(LOAD_SOURCE_KEY);

		userInfo = ImBusiness.getMyInfo();

		skinEnabled = false;
		setContentView(R.layout.news_frame);

		// The stock layout is added into the frame's content area before its views are looked up,
		// because findViewById only searches views already attached.
		View view = LayoutInflater.from(this).inflate(R.layout.stock_manage, null);
		((TextView) findViewById(R.id.title_text)).setText("股票管理");

		ViewGroup content = (ViewGroup) findViewById(R.id.content);
		content.addView(view);

		// Set before the list is given the adapter, so every row built from then on gets it.
		stockAdapter.setClickListener(itemClickListener);
		((ListView) findViewById(R.id.stock_custom_list)).setAdapter(stockAdapter);
		addStockLayout = (ViewGroup) findViewById(R.id.add_stock_layout);
		addStockLayout.setOnClickListener(new ManageAddClickListener(this));
		if (loadSource) {
			loadAddedStocks();
		} else
			loadStockGroups();
	}

	private void loadAddedStocks() {
		// Clearing first notifies the list, so an empty source leaves an empty list. Groups are
		// added in sh, hk, us, fund order, and only when non-empty.
		stockAdapter.clear();
		if (StockWidget.stockData.pairs.size() == 0) {
			stockAdapter.clear();
		} else {
			ArrayList<ArrayList<StockInfo>> stockGroup = new ArrayList<ArrayList<StockInfo>>();
			boolean b = false;
			if (StockWidget.stockData.getShSnapshot().size() > 0 && !b) {
				stockGroup.add(StockWidget.stockData.getShSnapshot());
			}
			if (StockWidget.stockData.getHkSnapshot().size() > 0 && !b) {
				stockGroup.add(StockWidget.stockData.getHkSnapshot());
			}
			if (StockWidget.stockData.getUsSnapshot().size() > 0 && !b) {
				stockGroup.add(StockWidget.stockData.getUsSnapshot());
			}
			if (StockWidget.stockData.getFundSnapshot().size() > 0 && !b) {
				stockGroup.add(StockWidget.stockData.getFundSnapshot());
			}
			stockAdapter.setStockGroups(stockGroup);
			stockAdapter.notifyDataSetChanged();
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		setResult(0);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 triggers the reload, and the result code is ignored;
		// ManageLoadCallback receives the reloaded data.
		if (requestCode == 0) {
			StockWidget.stockData.clear();
			StockRequests.loadMyStocks(userInfo, new ManageLoadCallback(this), StockWidget.stockData);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	final void loadStockGroups() {
		// Same as loadAddedStocks, but reads the per-market stock lists instead of their
		// snapshots.
		stockAdapter.clear();
		if (StockWidget.stockData.pairs.size() == 0) {
			stockAdapter.clear();
		} else {
			ArrayList<ArrayList<StockInfo>> stockGroup = new ArrayList<ArrayList<StockInfo>>();
			boolean b = false;
			if (StockWidget.stockData.getShStocks().size() > 0 && !b) {
				stockGroup.add(StockWidget.stockData.getShStocks());
			}
			if (StockWidget.stockData.getHkStocks().size() > 0 && !b) {
				stockGroup.add(StockWidget.stockData.getHkStocks());
			}
			if (StockWidget.stockData.getUsStocks().size() > 0 && !b) {
				stockGroup.add(StockWidget.stockData.getUsStocks());
			}
			if (StockWidget.stockData.getFundStocks().size() > 0 && !b) {
				stockGroup.add(StockWidget.stockData.getFundStocks());
			}
			stockAdapter.setStockGroups(stockGroup);
			stockAdapter.notifyDataSetChanged();
		}
	}
}
