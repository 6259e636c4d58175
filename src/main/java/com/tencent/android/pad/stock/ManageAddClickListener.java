/*
 * Opens the stock search screen from the manage screen when the add control is tapped.
 */
package com.tencent.android.pad.stock;

import android.content.Intent;
import android.view.View;

class ManageAddClickListener implements View.OnClickListener {

    final StockManageActivity manageActivity;

    ManageAddClickListener(StockManageActivity a) {
        super();
        manageActivity = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(manageActivity, StockSearchActivity.class);
        // These flags let an existing search activity be brought forward instead of a new one
        // being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The result returns to the manage activity under request code 0.
        manageActivity.startActivityForResult(intent, 0);
    }

}
