/*
 * A click listener bound to the search activity whose click does nothing.
 */
package com.tencent.android.pad.stock;

import android.view.View;

class SearchNoopClickListener implements View.OnClickListener {

    final StockSearchActivity activity;

    SearchNoopClickListener(StockSearchActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
    }
}
