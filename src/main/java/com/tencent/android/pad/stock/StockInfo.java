/*
 * Mutable holder for one quote row: id, name, market id, price and signed change strings, plus
 * category, extra and key, which pick the quote page. Every field starts as an empty string, and
 * reset() puts them all back.
 */
package com.tencent.android.pad.stock;

public class StockInfo {
    private static final String TAG = "StockData";

    private String code = "";

    private String name = "";

    /**
     * Kept as text; StockItemClickListener parses it as an int whenever the name is non-empty, so
     * a non-numeric value there throws.
     */
    private String marketId = "";

    private String change = "";

    private String changePercent = "";

    private String price = "";

    private String category = "";
    
    private String extra = "";
    
    /**
     * StockItemClickListener drops the first two characters of the key, so a key shorter than two
     * characters makes that substring throw.
     */
    private String key = "";

    public StockInfo() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * StockListParser calls this when a row fails to parse. The row stays in the list with an
     * empty name, and StockItemClickListener ignores taps on it.
     */
    public void reset() {
        code = "";
        name = "";
        marketId = "";
        change = "";
        changePercent = "";
        price = "";
        category = "";
        extra = "";
        key = "";
    }
}
