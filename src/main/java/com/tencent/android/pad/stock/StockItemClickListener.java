/*
 * Opens the quote page for a tapped stock row in the in-app browser. It reads the StockInfo tag
 * and picks a URL pair from StockUrls by market id and category. The link is the pair's first
 * part, then the key without its first two characters, then the pair's second part.
 */
package com.tencent.android.pad.stock;

import android.view.View;

import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.log.Logger2;

class StockItemClickListener implements View.OnClickListener {

    final StockUrls urlHolder;
    
    StockItemClickListener(StockUrls urlHolder) {
        this.urlHolder = urlHolder;
    }
    
    @Override
    public void onClick(View v) {
        DeviceAdapter.getInstance().recordEvent((short) 79);

        StockInfo data = (StockInfo) v.getTag();

        // Rows reset after a parse failure have an empty name, so taps on them do nothing.
        if (!"".equals(data.getName())) {
            String[] strs;
            // The ids match the Market codes: 1 for SH, 51 for SZ, 100 for HK, 200 for US.
            // Anything else, including 0 for funds, uses the fund links.
            switch (Integer.parseInt(data.getMarketId())) {
                case 1:
                    // On the two mainland markets, index rows and the fund categories cf, lof and
                    // etf get their own links before plain shares.
                    if ("idx".equals(data.getCategory())) {
                        strs = urlHolder.indexUrls;
                    } else if ("cf".equals(data.getCategory()) || "lof".equals(data.getCategory()) || "etf".equals(data.getCategory())) {
                        strs = urlHolder.fundUrls;
                    } else {
                        strs = urlHolder.shUrls;
                    }
                    
                    break;

                case 100:
                    strs = urlHolder.hkUrls;
                    break;

                case 51:
                    if ("idx".equals(data.getCategory())) {
                        strs = urlHolder.indexUrls;
                    } else if ("cf".equals(data.getCategory()) || "lof".equals(data.getCategory()) || "etf".equals(data.getCategory())) {
                        strs = urlHolder.fundUrls;
                    } else {
                        strs = urlHolder.szUrls;
                    }
                    
                    break;

                case 200:
                    strs = urlHolder.usUrls;
                    break;

                default:
                    strs = urlHolder.fundUrls;
                    break;
            }

            StringBuilder urlSb = new StringBuilder();
            // For example, key "sh600000" with pair {P, S} gives P + "600000" + S; each URL array
            // needs at least two entries.
            urlSb.append(strs[0]).append(data.getKey().substring(2)).append(strs[1]);
            Logger2.d("StockListAdapter", "url : " + urlSb.toString());
            TTBrowserActivity.launchUrl(v.getContext(), urlSb.toString());
        }
    }

}
