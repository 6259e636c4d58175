package com.tencent.android.pad.stock;

/**
 * Quote page addresses, each {prefix, suffix}: the page of key "sh600000" is prefix + "600000" +
 * suffix.
 */
class StockUrls {

	final String[] indexUrls = { "http://quote.example/index/", ".html" };

	final String[] fundUrls = { "http://quote.example/fund/", ".html" };

	final String[] shUrls = { "http://quote.example/sh/", ".html" };

	final String[] szUrls = { "http://quote.example/sz/", ".html" };

	final String[] hkUrls = { "http://quote.example/hk/", ".html" };

	final String[] usUrls = { "http://quote.example/us/", ".html" };
}
