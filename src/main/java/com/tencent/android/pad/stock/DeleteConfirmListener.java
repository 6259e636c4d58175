/*
 * Carries out a delete once the user confirms it. It records a usage event, then asks StockFacade
 * to remove the stock for the managing activity's user, with a WidgetSyncTask to run when the
 * reply arrives.
 */
package com.tencent.android.pad.stock;

import android.content.DialogInterface;

import com.tencent.android.pad.paranoid.utils.DeviceAdapter;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteClickListener deleteClick;

    private final String stockCode;

    DeleteConfirmListener(DeleteClickListener deleteClickListener, String s) {
        deleteClick = deleteClickListener;
        stockCode = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceAdapter.getInstance().recordEvent((short) 91);
        // WidgetSyncTask reaches the manage activity back through this object's deleteClick field,
        // so that reference must stay set.
        StockFacade.deleteStock(deleteClick.manageActivity.userInfo, new WidgetSyncTask(this),
                stockCode, "qq", new StockResponse());
    }

}
