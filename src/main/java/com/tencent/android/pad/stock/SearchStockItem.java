package com.tencent.android.pad.stock;

/**
 * One smartbox search hit: code, name, short name (pinyin initials), market prefix and type.
 */
public class SearchStockItem {

	private final String code;

	private final String name;

	private final String shortName;

	private final String marketStr;

	private final String type;

	public SearchStockItem(String code, String name, String shortName, String marketStr, String type) {
		this.code = code;
		this.name = name;
		this.shortName = shortName;
		this.marketStr = marketStr;
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getType() {
		return type;
	}

	/**
	 * The market whose prefix matches, e.g. "sh" gives SH; an unknown prefix gives ELSE.
	 */
	Market getMarket() {
		for (Market market : Market.values()) {
			if (market.getPrefix().equals(marketStr)) {
				return market;
			}
		}
		return Market.ELSE;
	}
}
