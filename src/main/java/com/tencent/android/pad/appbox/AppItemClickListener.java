/*
 * Forwards item clicks from an inner adapter view to one entry of an outer list of
 * AppMarketActivity.AppMarketItem objects.
 */
package com.tencent.android.pad.appbox;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppMarketActivity activity;

    private final List items;
    private final int position;

    AppItemClickListener(final AppMarketActivity activity, final List items, final int position) {
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position2, final long id) {
        // The entry is picked by the position fixed at construction, not by the clicked row; the
        // clicked row index, position2, is what gets selected inside that entry.
        final AppMarketActivity.AppMarketItem item = (AppMarketActivity.AppMarketItem) items.get(position);
        item.selectPosition(position2);
    }

}
