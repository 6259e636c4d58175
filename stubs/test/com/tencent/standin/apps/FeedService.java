package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.standin.StandInServers;
import com.tencent.standin.im.ImServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside personal-space feed server (palm.qq.com/adcgi/fqzone?offset&count, with the IM cookies
 * uin and skey, checked against the IM stand-in's accounts). Holds the posts of the IM accounts (mood notes, blogs,
 * shares, photos) and answers a signed-in user with the posts of the user and the user's buddies, newest first, as
 * JSON {retcode:0, result:{batchnum, totalnum, items:[...]}} in the item forms of the four apps (appid 311, 2, 202, 4).
 * Pictures are served from /adcgi/img/NAME.png on the same host.
 */
public class FeedService implements StandInServers.Service {
	public static final String HOST = "palm.qq.com";

	/** One stored post. kind: 311 mood note, 2 blog, 202 share, 4 photo. */
	public static class Post {
		public final long uin;
		public final String kind, title, text, url;
		public final long time;

		Post(long uin, String kind, String title, String text, String url, long time) {
			this.uin = uin;
			this.kind = kind;
			this.title = title;
			this.text = text;
			this.url = url;
			this.time = time;
		}
	}

	/** Oldest first. */
	public final List<Post> posts = new ArrayList<Post>();

	public FeedService() {
		long now = System.currentTimeMillis() / 1000;
		posts.add(new Post(10004, "4", "周末爬山", null, "http://" + HOST + "/adcgi/img/album1.png", now - 4000));
		posts.add(new Post(10003, "202", "一篇讲城市规划的好文章", "城市的公共空间应该留给行人。", "http://" + HOST + "/share/1", now - 3000));
		posts.add(new Post(10002, "2", "我的读书笔记", "这个月读完了三本书，记下一些感想。", "http://" + HOST + "/blog/1", now - 2000));
		posts.add(new Post(10001, "311", null, "今天天气真好，出去走走。", null, now - 1000));
	}

	/** Stores a mood note of uin, posted now. */
	public synchronized Post post(long uin, String text) {
		Post p = new Post(uin, "311", null, text, null, System.currentTimeMillis() / 1000);
		posts.add(p);
		return p;
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/adcgi/img/")) {
			Images.replyPng(exchange, path);
			return;
		}
		if (!path.equals("/adcgi/fqzone")) {
			Json.text(exchange, 404, "no " + path);
			return;
		}
		Long uin = MailService.cookieUser(exchange);
		try {
			JSONObject reply = new JSONObject();
			if (uin == null) {
				Json.reply(exchange, reply.put("retcode", -3));
				return;
			}
			ImServer.Account me = ImServer.get().account(uin);
			List<Post> visible = new ArrayList<Post>();
			synchronized (this) {
				for (int i = posts.size() - 1; i >= 0; i--) {
					Post p = posts.get(i);
					if (p.uin == uin || me.buddies.containsKey(p.uin)) {
						visible.add(p);
					}
				}
			}
			int offset = number(params.get("offset"), 0), count = number(params.get("count"), 20);
			JSONArray items = new JSONArray();
			for (int i = offset; i < visible.size() && i < offset + count; i++) {
				items.put(item(visible.get(i)));
			}
			JSONObject result = new JSONObject();
			result.put("batchnum", String.valueOf(items.length()));
			result.put("totalnum", String.valueOf(visible.size()));
			result.put("items", items);
			reply.put("retcode", 0);
			reply.put("result", result);
			Json.reply(exchange, reply);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static JSONObject item(Post p) throws JSONException {
		ImServer.Account a = ImServer.get().account(p.uin);
		JSONObject item = new JSONObject();
		item.put("appid", p.kind);
		item.put("nickname", a == null ? String.valueOf(p.uin) : a.nick);
		item.put("opuin", String.valueOf(p.uin));
		item.put("typeid", "0");
		String pubdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(p.time * 1000));
		item.put("pubdate", pubdate);
		JSONObject content = new JSONObject();
		if (p.kind.equals("311")) {
			content.put("mood", p.text);
			content.put("richtype", "0");
			content.put("t1_ntime", String.valueOf(p.time));
		} else if (p.kind.equals("2")) {
			content.put("title", p.title);
			content.put("summary", p.text);
			content.put("timestamp", String.valueOf(p.time));
			content.put("titles", new JSONObject().put("item", new JSONObject().put("text", "发表了日志"))
					.put("item1", new JSONObject().put("text", p.title).put("url", p.url)));
		} else if (p.kind.equals("202")) {
			content.put("type", 1);
			content.put("title", p.title);
			content.put("summary", p.text);
			content.put("url", p.url);
		} else {
			content.put("albumname", p.title);
			content.put("smallurl", p.url);
			content.put("uin", String.valueOf(p.uin));
			content.put("albumid", "album" + p.time);
			content.put("lloc", "l" + p.time);
			content.put("sloc", "s" + p.time);
		}
		item.put("content", content);
		return item;
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
