/*
 * Constant stock ids and labels: the four default index codes, as one comma-joined string and as a
 * list, plus the market tab labels.
 */
package com.tencent.android.pad.stock;

import java.util.ArrayList;

public class StockCodes {

    public static final String DEFAULT_CODES = "sh000001,sz399001,hkHSI,usDJI";

    /**
     * StockListParser checks each row's id against this list to decide whether to parse the row as
     * an index.
     */
    public static final ArrayList<String> INDEX_CODES = new ArrayList<String>();

    static {
        INDEX_CODES.add("sh000001");
        INDEX_CODES.add("sz399001");
        INDEX_CODES.add("hkHSI");
        INDEX_CODES.add("usDJI");
    }

    public static final ArrayList<String> MARKET_LABELS = new ArrayList<String>();

    public static final String SH_SZ_LABEL = "沪深";

    public static final String HK_LABEL = "港股";

    public static final String US_LABEL = "美股";

    public static final String FUND_LABEL = "基金";

    static {
        // FUND_LABEL is not added, so this list holds three labels.
        MARKET_LABELS.add(SH_SZ_LABEL);
        MARKET_LABELS.add(HK_LABEL);
        MARKET_LABELS.add(US_LABEL);
    }
}
