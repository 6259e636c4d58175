/*
 * Stock search screen. The input's text watcher, the two click listeners and the preview adapter
 * each receive this activity or the input. Results show in a list whose empty view is the no-match
 * layout, which starts hidden. Leaving through back clears the adapter before finishing.
 */
package com.tencent.android.pad.stock;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.UserInfo;

public class StockSearchActivity extends ImActivity {

	private static final String TAG = "StockSearchActivity";

	private ViewGroup searchLayout;

	private ViewGroup backLayout;

	private ViewGroup noMatchLayout;

	private EditText searchInput;

	private ListView resultList;

	StockPreviewAdapter searchAdapter;

	UserInfo userInfo;

	StockCollectionParser searchResults = new StockCollectionParser();

	private String query = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = ImBusiness.getMyInfo();
		searchAdapter = new StockPreviewAdapter(userInfo);
		setContentView(R.layout.stock_search);
		skinEnabled = false;

		searchLayout = (ViewGroup) findViewById(R.id.search_stock_layout);
		backLayout = (ViewGroup) findViewById(R.id.search_back_layout);
		resultList = (ListView) findViewById(R.id.list_view_searchfriend);
		searchInput = (EditText) findViewById(R.id.stock_search_input);
		noMatchLayout = (ViewGroup) findViewById(R.id.no_match_layout);

		searchInput.requestFocus();

		searchLayout.setOnClickListener(new SearchNoopClickListener(this));
		backLayout.setOnClickListener(new SearchCloseClickListener(this));

		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchAdapter.setSearchInput(searchInput);
		searchAdapter.setEmptyView(noMatchLayout);
		noMatchLayout.setVisibility(View.GONE);
		resultList.setAdapter(searchAdapter);

	}

	public void onBackPressed() {
		// Back is first offered to the app-wide state. Only if that does not take it are the
		// results cleared and the screen finished, and super is not called.
		if (!BaseDesktopApplication.appState.handleBackPressed()) {
			searchAdapter.clear();
			searchAdapter.notifyDataSetChanged();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		setResult(0);
		super.onDestroy();
	}

}
