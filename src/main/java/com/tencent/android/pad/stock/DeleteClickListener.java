/*
 * Opens a confirmation dialog when a stock row's delete control is tapped. The confirm button gets
 * a DeleteConfirmListener carrying the stock code, and the cancel button gets a
 * DeleteCancelListener.
 */
package com.tencent.android.pad.stock;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final StockManageActivity manageActivity;

    DeleteClickListener(StockManageActivity a) {
        super();
        manageActivity = a;
    }

    @Override
    public void onClick(View v) {
        // The tapped view's tag must hold the stock code; a null tag throws here.
        String stockCode = v.getTag().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle("确定删除这支股票？").setPositiveButton("确定",
                new DeleteConfirmListener(this, stockCode)).setNegativeButton("取消",
                        new DeleteCancelListener(this)).show();
    }

}
