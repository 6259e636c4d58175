package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside microblog server (wblog.example/adcgi/...). Holds the registered accounts and their posts.
 * public?pos=&reqnum= and home?uin=&reqnum=&pageflag=&pagetime= answer JSON {ret, data:{timestamp, hasnext, info:[post]}}
 * (home: ret 2 for an unregistered uin, ret 1 when nothing is newer); add, reply and readd (POST uin, content[, reid];
 * add also as a multipart form with the picture in part pic) store a new post and answer {ret}. A post's picture is
 * served back at its "image" address (/image/ID, with any size after it); other pictures under /head/ and /image/
 * are served as PNGs. t.qq.com (the widget's registration button) answers a plain page.
 */
public class WblogService implements com.tencent.standin.StandInServers.Service {
	/** One post; source is the quoted post for a reply or rebroadcast. */
	public static class Post {
		public final String id, uin, text;
		public final long timestamp;
		public final int type;
		public final Post source;
		public int count;
		/** The picture posted with it, or null. */
		public byte[] picture;

		Post(String id, String uin, String text, long timestamp, int type, Post source) {
			this.id = id;
			this.uin = uin;
			this.text = text;
			this.timestamp = timestamp;
			this.type = type;
			this.source = source;
		}
	}

	/** uin to {account name, nick}. */
	public final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>();
	/** Newest first. */
	public final List<Post> posts = new ArrayList<Post>();
	private long clock = System.currentTimeMillis() / 1000 - 3600;
	private int nextId = 1000;

	public WblogService() {
		accounts.put("10001", new String[] { "alice", "爱丽丝" });
		accounts.put("10002", new String[] { "bob", "鲍勃" });
		accounts.put("10003", new String[] { "carol", "卡罗尔" });
		accounts.put("10004", new String[] { "dave", "大卫" });
		post("10001", "今天天气不错，出去走走。", 1, null);
		post("10002", "新地铁线路开通了，上班快了二十分钟。", 1, null);
		post("10003", "周末去看了音乐节，很热闹。", 1, null);
		Post p = post("10004", "推荐一本好书。", 1, null);
		post("10001", "同意！", 2, p);
	}

	public synchronized Post post(String uin, String text, int type, Post source) {
		Post post = new Post(String.valueOf(nextId++), uin, text, clock += 60, type, source);
		if (source != null) {
			source.count++;
		}
		posts.add(0, post);
		return post;
	}

	@Override
	public synchronized void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("t.qq.com".equals(exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", ""))) {
			Json.send(exchange, 200, "text/html; charset=utf-8",
					"<html><head><title>开通微博</title></head><body><h1>开通微博</h1></body></html>".getBytes("UTF-8"));
			return;
		}
		if (path.startsWith("/head/") || path.startsWith("/image/")) {
			for (Post p : posts) {
				if (p.picture != null && path.startsWith("/image/" + p.id + "/")) {
					Json.send(exchange, 200, "image/jpeg", p.picture);
					return;
				}
			}
			Images.replyPng(exchange, path);
			return;
		}
		try {
			JSONObject reply = new JSONObject();
			if (path.equals("/adcgi/public")) {
				int pos = number(params.get("pos"), 0);
				int reqnum = number(params.get("reqnum"), 20);
				reply.put("ret", 0);
				reply.put("data", page(posts.subList(Math.min(pos, posts.size()), Math.min(pos + reqnum, posts.size())),
						pos + reqnum < posts.size()));
			} else if (path.equals("/adcgi/home")) {
				home(reply, params);
			} else if (path.equals("/adcgi/add") || path.equals("/adcgi/reply") || path.equals("/adcgi/readd")) {
				String uin = params.get("uin");
				String content = params.get("content");
				Post source = null;
				if (!path.equals("/adcgi/add")) {
					for (Post p : posts) {
						if (p.id.equals(params.get("reid"))) {
							source = p;
						}
					}
				}
				if (uin == null || !accounts.containsKey(uin) || content == null
						|| (!path.equals("/adcgi/add") && source == null)) {
					reply.put("ret", 1);
				} else {
					Post p = post(uin, content, path.equals("/adcgi/add") ? 1 : path.equals("/adcgi/readd") ? 2 : 4, source);
					p.picture = params.get("pic") == null ? null : params.get("pic").getBytes("ISO-8859-1");
					reply.put("ret", 0);
					reply.put("id", p.id);
				}
			} else {
				Json.text(exchange, 404, "no " + path);
				return;
			}
			Json.reply(exchange, reply);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	// the home timeline of a registered uin holds every registered account's posts (all follow each other)
	private void home(JSONObject reply, Map<String, String> params) throws JSONException {
		if (!accounts.containsKey(params.get("uin"))) {
			reply.put("ret", 2);
			return;
		}
		int reqnum = number(params.get("reqnum"), 20);
		long pagetime = number(params.get("pagetime"), 0);
		String flag = params.get("pageflag");
		List<Post> chosen = new ArrayList<Post>();
		for (Post p : posts) {
			boolean wanted = "1".equals(flag) ? pagetime == 0 || p.timestamp < pagetime
					: "2".equals(flag) ? p.timestamp > pagetime : true;
			if (wanted) {
				chosen.add(p);
			}
		}
		if ("2".equals(flag) && chosen.isEmpty()) {
			reply.put("ret", 1);
			return;
		}
		reply.put("ret", 0);
		reply.put("data", page(chosen.subList(0, Math.min(reqnum, chosen.size())), chosen.size() > reqnum));
	}

	private JSONObject page(List<Post> list, boolean more) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("timestamp", posts.isEmpty() ? clock : posts.get(0).timestamp);
		data.put("hasnext", more ? 1 : 0);
		JSONArray info = new JSONArray();
		for (Post p : list) {
			info.put(json(p));
		}
		data.put("info", info);
		return data;
	}

	private JSONObject json(Post p) throws JSONException {
		String[] account = accounts.get(p.uin);
		JSONObject o = new JSONObject();
		o.put("id", p.id);
		o.put("name", account[0]);
		o.put("nick", account[1]);
		o.put("timestamp", p.timestamp);
		o.put("text", p.text);
		o.put("head", "http://wblog.example/head/" + account[0]);
		o.put("isvip", 0);
		o.put("type", p.type);
		o.put("count", p.count);
		if (p.picture != null) {
			o.put("image", "http://wblog.example/image/" + p.id);
		}
		if (p.source != null) {
			o.put("source", json(p.source));
		}
		return o;
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return fallback;
		}
	}
}
