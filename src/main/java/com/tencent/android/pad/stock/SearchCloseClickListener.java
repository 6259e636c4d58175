/*
 * Closes the search screen. It first empties the result adapter and notifies it, so the list shows
 * nothing before finish() runs.
 */
package com.tencent.android.pad.stock;

import android.view.View;

class SearchCloseClickListener implements View.OnClickListener {

    final StockSearchActivity activity;

    SearchCloseClickListener(StockSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchAdapter.clear();
        activity.searchAdapter.notifyDataSetChanged();
        activity.finish();
    }
}
