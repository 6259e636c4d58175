package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside stock servers. qt.gtimg.cn/?q=CODE,s_CODE... answers one quote row per asked code
 * ("v_CODE=\"...\";\n", the long index layout for index codes, "v_s_CODE=\"...\";\n" for the short one), computed from
 * the held price and previous close. stockapp.finance.qq.com/pstock/view/pstockapi.php keeps each uin's list (action
 * show, add, del) and answers JSON {code, list:[{scode, stype}]}; smartbox.gtimg.cn/s3/?q= answers
 * v_hint="market~code~name~short~type^..." for the held codes whose code or name contains q. quote.example/MARKET/CODE.html
 * (MARKET sh, sz, hk, us, index or fund) answers the quote page of the held security: name, price and change.
 */
public class StockService implements com.tencent.standin.StandInServers.Service {
	/** One held security: code (e.g. sh600000), name, price and previous close. */
	public static class Quote {
		public final String code, name, shortName;
		public volatile double price, close;

		Quote(String code, String name, String shortName, double price, double close) {
			this.code = code;
			this.name = name;
			this.shortName = shortName;
			this.price = price;
			this.close = close;
		}
	}

	public final Map<String, Quote> quotes = new LinkedHashMap<String, Quote>();
	/** uin to its list of {scode, stype}. */
	public final Map<String, List<String[]>> lists = new HashMap<String, List<String[]>>();

	public StockService() {
		add(new Quote("sh000001", "上证指数", "szzs", 2890.52, 2871.30));
		add(new Quote("sz399001", "深证成指", "szcz", 12500.10, 12560.85));
		add(new Quote("hkHSI", "恒生指数", "hszs", 22800.40, 22700.00));
		add(new Quote("usDJI", "道琼斯", "dqs", 11400.25, 11380.10));
		add(new Quote("sh600000", "浦发银行", "pfyh", 9.85, 9.70));
		add(new Quote("sh600036", "招商银行", "zsyh", 12.40, 12.52));
		add(new Quote("sz000001", "平安银行", "payh", 15.20, 15.05));
		add(new Quote("hk00700", "腾讯控股", "txkg", 180.60, 178.00));
		add(new Quote("usAAPL", "苹果", "pg", 320.50, 318.00));
	}

	private void add(Quote q) {
		quotes.put(q.code, q);
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		try {
			if (host.equals("qt.gtimg.cn")) {
				quotes(exchange, params.get("q"));
			} else if (host.equals("smartbox.gtimg.cn")) {
				search(exchange, params.get("q"));
			} else if (host.equals("quote.example")) {
				page(exchange, exchange.getRequestURI().getPath());
			} else {
				list(exchange, params);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void quotes(HttpExchange exchange, String q) throws IOException {
		StringBuilder out = new StringBuilder();
		for (String asked : (q == null ? "" : q).split(",")) {
			if (asked.length() == 0) {
				continue;
			}
			boolean brief = asked.startsWith("s_");
			String code = brief ? asked.substring(2) : asked;
			Quote quote = quotes.get(code);
			out.append("v_").append(asked).append("=\"");
			if (quote == null) {
				// one row per asked code keeps the caller's rows aligned with its list
				out.append("1");
			} else {
				double change = Math.round((quote.price - quote.close) * 100) / 100.0;
				double percent = Math.round(change / quote.close * 10000) / 100.0;
				String[] fields = new String[brief ? 10 : 35];
				java.util.Arrays.fill(fields, "0");
				fields[0] = market(code);
				fields[1] = quote.name;
				fields[2] = code.substring(2);
				fields[3] = String.format("%.2f", quote.price);
				if (brief) {
					fields[4] = String.format("%.2f", change);
					fields[5] = String.format("%.2f", percent);
					fields[6] = fields[4];
				} else {
					fields[4] = String.format("%.2f", quote.close);
					fields[30] = "20101210150000";
					fields[31] = String.format("%.2f", change);
					fields[32] = String.format("%.2f", percent);
				}
				for (int i = 0; i < fields.length; i++) {
					out.append(i == 0 ? "" : "~").append(fields[i]);
				}
			}
			out.append("\";\n");
		}
		Json.text(exchange, 200, out.toString());
	}

	private void page(HttpExchange exchange, String path) throws IOException {
		String[] parts = path.split("[/.]");
		for (Quote q : quotes.values()) {
			boolean index = q.code.matches("..0000.*|..399.*|hkHSI|usDJI");
			if (parts.length == 4 && q.code.substring(2).equals(parts[2]) && (q.code.startsWith(parts[1])
					|| parts[1].equals("index") && index || parts[1].equals("fund"))) {
				double change = Math.round((q.price - q.close) * 100) / 100.0;
				Json.send(exchange, 200, "text/html; charset=utf-8", String.format("<html><head><title>%s</title></head><body>"
						+ "<h1>%s %s</h1><p>%.2f %+.2f (%+.2f%%)</p></body></html>", q.name, q.name, q.code, q.price, change,
						Math.round(change / q.close * 10000) / 100.0).getBytes("UTF-8"));
				return;
			}
		}
		Json.text(exchange, 404, "no " + path);
	}

	private static String market(String code) {
		return code.startsWith("sh") ? "1" : code.startsWith("sz") ? "51" : code.startsWith("hk") ? "100" : "200";
	}

	private void search(HttpExchange exchange, String q) throws IOException {
		StringBuilder out = new StringBuilder("v_hint=\"");
		String key = q == null ? "" : q.toLowerCase();
		boolean first = true;
		for (Quote quote : quotes.values()) {
			if (key.length() > 0 && (quote.code.toLowerCase().contains(key) || quote.name.contains(q)
					|| quote.shortName.contains(key))) {
				out.append(first ? "" : "^").append(quote.code.substring(0, 2)).append('~').append(quote.code.substring(2))
						.append('~').append(quote.name).append('~').append(quote.shortName).append('~')
						.append(quote.code.matches("..0000.*|..399.*|hkHSI|usDJI") ? "ZS" : "GP");
				first = false;
			}
		}
		out.append('"');
		Json.text(exchange, 200, out.toString());
	}

	private synchronized void list(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
		String uin = params.get("uin");
		String action = params.get("action");
		String code = params.get("scode");
		JSONObject reply = new JSONObject();
		if (uin == null || uin.length() == 0 || action == null) {
			reply.put("code", 1);
			Json.reply(exchange, reply);
			return;
		}
		List<String[]> list = lists.get(uin);
		if (list == null) {
			list = new ArrayList<String[]>();
			lists.put(uin, list);
		}
		int at = -1;
		for (int i = 0; code != null && i < list.size(); i++) {
			if (list.get(i)[0].equalsIgnoreCase(code)) {
				at = i;
			}
		}
		int result = 0;
		if (action.equals("add")) {
			if (code == null || !quotes.containsKey(code)) {
				result = 5;
			} else if (at >= 0) {
				result = 7;
			} else if (list.size() >= 60) {
				result = 6;
			} else {
				list.add(new String[] { code, params.get("stktype") == null ? "" : params.get("stktype") });
			}
		} else if (action.equals("del")) {
			if (at < 0) {
				result = 8;
			} else {
				list.remove(at);
			}
		} else if (!action.equals("show")) {
			result = 1;
		}
		reply.put("code", result);
		JSONArray items = new JSONArray();
		for (String[] item : list) {
			items.put(new JSONObject().put("scode", item[0]).put("stype", item[1]));
		}
		reply.put("list", items);
		Json.reply(exchange, reply);
	}
}
