/*
 * Adds the tapped search result to the user's stocks. It clears the search box, builds the id from
 * the market prefix and the code, and sends it to StockFacade.addStock.
 */
package com.tencent.android.pad.stock;

import android.view.View;

import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.log.Logger2;

class StockPreviewClickListener implements View.OnClickListener {

    final StockPreviewAdapter adapter;

    StockPreviewClickListener(StockPreviewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        DeviceAdapter.getInstance().recordEvent((short) 90);
        Logger2.d("preview adapter", "click search pop text view");
        SearchStockItem data = (SearchStockItem) v.getTag();
        adapter.searchInput.setText("");
        StringBuilder sb = new StringBuilder();
        // For example, market SZ with code 000001 gives "sz000001".
        sb.append(data.getMarket().getPrefix()).append(data.getCode());
        StockFacade.addStock(adapter.userInfo, sb.toString(), "qq", v.getContext(), new StockResponse());
        StringBuilder msg = new StringBuilder();
        // Reads the tag again only to log the code followed by the market name.
        msg.append(((SearchStockItem) v.getTag())
                .getCode()).append((((SearchStockItem) v.getTag())
                .getMarket()).getName());
        Logger2.d("StockPreviewAdapter", msg.toString());
    }

}
