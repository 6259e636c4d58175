/*
 * Opens the add-buddy detail screen for a tapped search result: it reports a key to the search
 * activity, then uses the row position to fetch that stranger's record from the activity's friend
 * helper and passes it in the intent.
 */
package com.tencent.android.pad.im.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BuddySearchResultListener implements AdapterView.OnItemClickListener {
	final BuddySearchActivity searchActivity;

	BuddySearchResultListener(BuddySearchActivity searchActivity) {
		this.searchActivity = searchActivity;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		searchActivity.reportKey((short) 112); // 列表-搜索-点击单个item添加
		Intent dlIntent = new Intent(parent.getContext(), BuddyAddDetailActivity.class);
		dlIntent.putExtra("strangerInfo", searchActivity.friendHelper.getStranger(position));
		parent.getContext().startActivity(dlIntent);
	}
}
