/*
 * Fixed table of markets, each holding a display name, a numeric market code kept as a string, a
 * short id prefix and a region key; ELSE uses "-1" as its code.
 */
package com.tencent.android.pad.stock;

enum Market {
    SZ("深圳", "51", "sz","cn"), 
    SH("上海", "1", "sh","cn"), 
    HK("港股", "100", "hk","hk"), 
    JJ("基金", "0", "jj","jj"), 
    US("美股", "200", "us","us"),
    ELSE("其他","-1","else","else");

    private String name;
    /**
     * These codes match the market ids StockItemClickListener switches on: 1, 51, 100 and 200.
     */
    private String code;

    /**
     * StockPreviewClickListener joins the prefix to a stock code to build the id it sends when
     * adding a stock.
     */
    private String prefix;
    
    private String region;

    Market(String name, String code, String prefix,String region) {
        this.name = name;
        this.code = code;
        this.prefix = prefix;
        this.region=region;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPrefix() {
        return prefix;
    }

	public String getRegion() {
		return region;
	}
}
