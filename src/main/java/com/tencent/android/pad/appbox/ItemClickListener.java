/*
 * Passes each adapter item click to AppMarketActivity.handleItemClick with only the clicked row
 * view; the position and id are dropped, so the activity works from the view alone.
 */
package com.tencent.android.pad.appbox;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final AppMarketActivity activity;

    ItemClickListener(final AppMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        activity.handleItemClick(view);
    }

}
