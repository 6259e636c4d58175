/*
 * Watches the search box and reacts after every edit. Empty text clears the result adapter, and
 * any other text is sent to StockFacade.searchStock with the activity's user and result list.
 */
package com.tencent.android.pad.stock;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qplus.log.Logger2;

class SearchTextWatcher implements TextWatcher {

    final StockSearchActivity activity;

    SearchTextWatcher(StockSearchActivity a) {
        activity = a;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Hook in for every single char entered
    @Override
    public void afterTextChanged(Editable s) {
        // An empty box sends no request and only clears the shown results.
        if (s == null || "".equals(s.toString())) {
            Logger2.d("StockSearchActivity", "never send http request");
            activity.searchAdapter.clear();
            activity.searchAdapter.notifyDataSetChanged();

        } else {
            // Each edit starts a new request, and results land in activity.searchResults.
            // SearchStockCallback holds this watcher so it can get back to the activity.
            StockFacade.searchStock(activity.userInfo, new SearchStockCallback(this), s.toString(),
                    activity.searchResults);
        }
    }

}
