/*
 * Static entry points for the stock feature's HTTP calls. Each method builds a task through
 * RequestFactory from a result callback and an object the response is parsed into, adds query
 * parameters, and starts it with a GET. Loading a user's list takes two steps: fetchStockList
 * parses codes into the parser's pairs, and its FetchStockCallback then calls refreshQuotes, which
 * turns those codes into one or more quote queries. Add and delete report their outcomes as toasts
 * through showAddDeleteResult.
 */
package com.tencent.android.pad.stock;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import com.tencent.android.pad.im.utils.RequestFactory;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StockFacade {

	public static final String STOCK_API_URL = "http://stockapp.finance.qq.com/pstock/view/pstockapi.php";

	public static final String QT_API_URL = "http://qt.gtimg.cn";

	public static final String SMARTBOX_API_URL = "http://smartbox.gtimg.cn/s3/";

	/**
	 * These four codes open every single-request refresh and the first request of a split refresh.
	 * They are also the whole query when the list is empty or fails to load.
	 */
	private static final String INDEX_CODES = "sh000001,sz399001,hkHSI,usDJI";

	private static final String TAG = "StockFacade";

	/**
	 * Indexed by the server error code minus one: code 1 maps to the first entry and 12 to the
	 * last, and any other code shows no toast.
	 */
	private static final String[] ERROR_MESSAGES = new String[] { "URL参数错误", "QQ号码不匹配", "登录超时", "验证失败", "股票代码错误",
			"股票定制数目已经超出最大值(60只)", "股票已经定制", "股票尚未定制", "股票代码不确定", "组合达到最大值", "组合不存在", "系统维护中" };

	public static void fetchStockList(UserInfo userInfo, ResultCallback<ArrayList<StockInfo>, Void> callback,
			StockListParser stockList) {
		// The parse target is stockList.pairs, which refreshQuotes reads once the callback fires.
		HttpTask task = RequestFactory.createTask(new FetchStockCallback(userInfo, callback, stockList), STOCK_API_URL,
				userInfo, stockList.pairs);
		task.addParam("appn", "padqq");
		task.addParam("action", "show");
		task.addParam("check", "2");
		task.addParam("uin", userInfo.getUin());
		task.addParam("stktype", "qq");
		task.addParam("grpid", "0");
		task.get();
	}

	public static void fetchIndexQuotes(UserInfo userInfo, ResultCallback<ArrayList<StockInfo>, Void> callback,
			StockListParser stockList) {
		// Quote URLs carry a random r value so that repeated requests differ; the callback and
		// parser are passed straight through.
		RequestFactory.createTask(callback, QT_API_URL + "?r=" + randomCacheKey() + "&q=" + INDEX_CODES, userInfo,
				stockList).get();
	}

	public static void fetchQuotes(UserInfo userInfo, ResultCallback<ArrayList<StockInfo>, Void> callback,
			String codes, StockListParser stockList) {
		RequestFactory.createTask(callback, QT_API_URL + "?r=" + randomCacheKey() + "&q=" + codes, userInfo, stockList)
				.get();
	}

	public void noOp() {

	}

	public static void addStock(UserInfo userInfo, String code, String type, Context context, StockResponse result) {
		// The StockResponse is the parse target that AddStockCallback later reads its result code
		// from; context is the activity finished on success.
		HttpTask task = RequestFactory.createTask(new AddStockCallback(result, context), STOCK_API_URL, userInfo, result);
		task.addParam("appn", "padqq");
		task.addParam("action", "add");
		task.addParam("scode", code);
		task.addParam("check", "2");
		task.addParam("uin", userInfo.getUin());
		task.addParam("stktype", type);
		task.addParam("grpid", "0");
		task.get();
	}

	public static void deleteStock(UserInfo userInfo, ResultCallback<String, Void> callback, String code, String type,
			StockResponse response) {
		// Same parameters as addStock apart from the action. DeleteStockCallback wraps the
		// caller's callback and gets no context, so nothing is finished.
		HttpTask task = RequestFactory.createTask(new DeleteStockCallback(response, callback), STOCK_API_URL, userInfo,
				response);
		task.addParam("appn", "padqq");
		task.addParam("action", "del");
		task.addParam("scode", code);
		task.addParam("check", "2");
		task.addParam("uin", userInfo.getUin());
		task.addParam("stktype", type);
		task.addParam("grpid", "0");
		task.get();
	}

	public static void searchStock(UserInfo userInfo, ResultCallback<List<SearchStockItem>, Void> callback, String q,
			StockCollectionParser parser) {
		HttpTask task = RequestFactory.createTask(callback, SMARTBOX_API_URL, userInfo, parser);
		task.addParam("q", q);
		task.addParam("t", "all");
		task.get();
	}

	private static String randomCacheKey() {
		Random random = new Random();
		// A decimal number from 0 to 99999, drawn from a new Random on each call.
		return new StringBuilder(String.valueOf(random.nextInt(100000))).toString();
	}

	public static void refreshQuotes(UserInfo userInfo, ResultCallback<ArrayList<StockInfo>, Void> callback,
			StockListParser stockList) {
		stockList.clear();
		// With no codes, only the index quotes are fetched.
		if (stockList.pairs.size() == 0) {
			fetchIndexQuotes(userInfo, callback, stockList);
			return;
		}
		String groupQuery;
		StringBuilder fullQuery;
		ArrayList<Pair<String, String>> codes;
		// Up to 60 codes go out in one request: the index codes, then every code prefixed with s_,
		// in sh, hk, us, fund order. For example, one sh code A and one fund code B give the four
		// index codes followed by ,s_A,s_B.
		if (stockList.pairs.size() <= 60) {
			groupQuery = "";
			fullQuery = new StringBuilder();
			fullQuery.append("sh000001,sz399001,hkHSI,usDJI");
			codes = stockList.pairs.getShSnapshot();
			for (Pair pair : codes) {
				groupQuery = "s_" + (String) pair.first;
				fullQuery.append("," + groupQuery);
			}

			codes = stockList.pairs.getHkSnapshot();
			for (Pair pair : codes) {
				groupQuery = "s_" + (String) pair.first;
				fullQuery.append("," + groupQuery);
			}

			codes = stockList.pairs.getUsSnapshot();
			for (Pair pair : codes) {
				// US codes are cut at the first dot before prefixing, so abc.xyz becomes s_abc; a
				// code with no dot is kept whole.
				groupQuery = "s_" + ((String) pair.first).split("\\.")[0];
				fullQuery.append("," + groupQuery);
			}
			codes = stockList.pairs.getFundSnapshot();
			for (Pair pair : codes) {
				groupQuery = "s_" + (String) pair.first;
				fullQuery.append("," + groupQuery);
			}

			fetchQuotes(userInfo, callback, fullQuery.toString(), stockList);
		} else {
			// More than 60 stocks: each market is requested separately
			StringBuilder shBuilder = new StringBuilder();
			StringBuilder hkBuilder = new StringBuilder();
			StringBuilder usBuilder = new StringBuilder();
			StringBuilder fundBuilder = new StringBuilder();
			boolean first = true;
			shBuilder.append("sh000001,sz399001,hkHSI,usDJI");
			codes = stockList.pairs.getShSnapshot();
			for (Pair pair : codes) {
				String code = "s_" + (String) pair.first;
				shBuilder.append("," + code);
			}
			// The sh request always goes out with the index codes, even when there are no sh
			// codes. The hk, us and fund requests are sent only when non-empty and carry no index
			// codes, so one callback may be called up to four times against the same stockList.
			fetchQuotes(userInfo, callback, shBuilder.toString(), stockList);
			if (stockList.pairs.getHkSnapshot().size() > 0) {
				codes = stockList.pairs.getHkSnapshot();
				// first is reset for each market so that each list is comma-joined without a
				// leading comma.
				first = true;
				for (Pair pair : codes) {
					if (first) {
						String code = "s_" + (String) pair.first;
						hkBuilder.append(code);
						first = false;
					} else {
						String code = "s_" + (String) pair.first;
						hkBuilder.append("," + code);
					}
				}

				fetchQuotes(userInfo, callback, hkBuilder.toString(), stockList);
			}

			if (stockList.pairs.getUsSnapshot().size() > 0) {
				codes = stockList.pairs.getUsSnapshot();
				first = true;
				for (Pair pair : codes) {
					if (first) {
						String code = "s_" + ((String) pair.first).split("\\.")[0];
						usBuilder.append(code);
						first = false;
					} else {
						String code = "s_" + ((String) pair.first).split("\\.")[0];
						usBuilder.append("," + code);
					}

				}

				fetchQuotes(userInfo, callback, usBuilder.toString(), stockList);
			}

			if (stockList.pairs.getFundSnapshot().size() > 0) {
				codes = stockList.pairs.getFundSnapshot();
				first = true;
				for (Pair pair : codes) {
					if (first) {
						String code = "s_" + (String) pair.first;
						fundBuilder.append(code);
						first = false;
					} else {
						String code = "s_" + (String) pair.first;
						fundBuilder.append("," + code);
					}
				}

				fetchQuotes(userInfo, callback, fundBuilder.toString(), stockList);
			}
		}
	}

	static void showAddDeleteResult(String result, String op, Context context) {
		// Only the string 0 counts as success. The toast goes through the application instance,
		// and a non-null context must be an Activity because it is cast and finished.
		if ("0".equals(result)) {
			Toast.makeText(BaseDesktopApplication.instance, op + "自选股成功", Toast.LENGTH_SHORT).show();
			if (context != null)
				((Activity) context).finish();
		} else {
			showErrorMessage(op + "自选股失败", result);
		}

	}

	private static void showErrorMessage(String s, String result) {
		// parseInt throws on a non-numeric code, and that exception reaches the calling callback's
		// catch block.
		int errorCode = Integer.parseInt(result);
		if (errorCode > 0 && errorCode <= ERROR_MESSAGES.length)
			Toast.makeText(BaseDesktopApplication.instance, s + "," + ERROR_MESSAGES[(errorCode - 1)],
					Toast.LENGTH_SHORT).show();
	}

}
