package com.tencent.android.pad.stock;

import android.util.Pair;

import com.tencent.qplus.http.TextParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's stock list from pstockapi.php action=show, kept as (key, category) pairs grouped by
 * market: sh and sz share the Sh group, then Hk, Us and Fund ("jj"). The reply is JSON:
 * {"code":0,"list":[{"scode":"sh600000","stype":"gp"},...]}; a nonzero code is an error.
 */
public class SnapshotPairs implements TextParser<ArrayList<Pair<String, String>>> {

	private final ArrayList<Pair<String, String>> shPairs = new ArrayList<Pair<String, String>>();

	private final ArrayList<Pair<String, String>> hkPairs = new ArrayList<Pair<String, String>>();

	private final ArrayList<Pair<String, String>> usPairs = new ArrayList<Pair<String, String>>();

	private final ArrayList<Pair<String, String>> fundPairs = new ArrayList<Pair<String, String>>();

	@Override
	public ArrayList<Pair<String, String>> parse2(String content, String... extras) throws Exception {
		JSONObject json = new JSONObject(content.substring(content.indexOf("{")));
		int code = json.getInt("code");
		if (code != 0) {
			throw new Exception("stock list code " + code);
		}
		ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
		JSONArray list = json.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				pairs.add(new Pair<String, String>(item.getString("scode"), item.optString("stype", "")));
			}
		}
		return pairs;
	}

	@Override
	public void onResult(ArrayList<Pair<String, String>> result, String... extras) {
		clear();
		for (Pair<String, String> pair : result) {
			String key = pair.first;
			if (key.startsWith("sh") || key.startsWith("sz")) {
				shPairs.add(pair);
			} else if (key.startsWith("hk")) {
				hkPairs.add(pair);
			} else if (key.startsWith("us")) {
				usPairs.add(pair);
			} else if (key.startsWith("jj")) {
				fundPairs.add(pair);
			}
		}
	}

	public int size() {
		return shPairs.size() + hkPairs.size() + usPairs.size() + fundPairs.size();
	}

	public void clear() {
		shPairs.clear();
		hkPairs.clear();
		usPairs.clear();
		fundPairs.clear();
	}

	public ArrayList<Pair<String, String>> getShPairs() {
		return shPairs;
	}

	public ArrayList<Pair<String, String>> getHkPairs() {
		return hkPairs;
	}

	public ArrayList<Pair<String, String>> getUsPairs() {
		return usPairs;
	}

	public ArrayList<Pair<String, String>> getFundPairs() {
		return fundPairs;
	}

	/**
	 * Copies, so a request can walk them while the pairs are replaced.
	 */
	public ArrayList<Pair<String, String>> getShSnapshot() {
		return new ArrayList<Pair<String, String>>(shPairs);
	}

	public ArrayList<Pair<String, String>> getHkSnapshot() {
		return new ArrayList<Pair<String, String>>(hkPairs);
	}

	public ArrayList<Pair<String, String>> getUsSnapshot() {
		return new ArrayList<Pair<String, String>>(usPairs);
	}

	public ArrayList<Pair<String, String>> getFundSnapshot() {
		return new ArrayList<Pair<String, String>>(fundPairs);
	}
}
