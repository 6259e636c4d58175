package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.standin.StandInServers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside news server (api.example/adcgi/news, newspic, newscmt, articlepic, article). Holds a few
 * articles per channel and answers each list from them as JSON {retcode:0, list:[...]} with the keys NewsData.NewsKeys
 * names; pictures are served from /adcgi/img/NAME.png on the same host.
 */
public class NewsService implements StandInServers.Service {
	/** One stored article. */
	public static class Article {
		public final String id, channel, title, intro, source, content, time;
		public final List<String> pics = new ArrayList<String>();
		public int comments;

		Article(String id, String channel, String title, String intro, String source, String content, String time) {
			this.id = id;
			this.channel = channel;
			this.title = title;
			this.intro = intro;
			this.source = source;
			this.content = content;
			this.time = time;
		}
	}

	public final List<Article> articles = new ArrayList<Article>();

	public NewsService() {
		String[][] data = {
				{ "top", "城市新地铁线路今日开通", "新线路全长三十公里，设站二十座。", "城市日报" },
				{ "top", "全国秋粮收购进展顺利", "各地粮库收购量同比增长。", "农业新闻" },
				{ "top", "新一代高速列车完成试验", "试验速度达到每小时四百公里。", "科技日报" },
				{ "news", "多地迎来降温天气", "气象部门提醒注意保暖。", "天气新闻" },
				{ "news", "图书馆延长周末开放时间", "周末开放至晚上九点。", "城市日报" },
				{ "finance", "股市今日小幅上涨", "沪深两市成交额放大。", "财经日报" },
				{ "finance", "央行发布季度货币政策报告", "报告称保持流动性合理充裕。", "财经日报" },
				{ "sports", "国家队赢得友谊赛", "比分二比一。", "体育周刊" },
				{ "sports", "城市马拉松报名开始", "名额两万个。", "体育周刊" },
				{ "tech", "新款平板电脑发布", "屏幕更大，续航更长。", "科技日报" },
				{ "tech", "开源社区年度大会召开", "数千名开发者参加。", "科技日报" },
				{ "ent", "新电影票房突破十亿", "上映第十天。", "娱乐周刊" },
				{ "ent", "音乐节下月举行", "三十支乐队参加演出。", "娱乐周刊" } };
		for (int i = 0; i < data.length; i++) {
			Article a = new Article(String.valueOf(20101000 + i), data[i][0], data[i][1], data[i][2], data[i][3],
					data[i][2] + "\n" + data[i][1] + "。", "2010-12-0" + (1 + i % 9) + " 10:" + (10 + i));
			a.pics.add("http://api.example/adcgi/img/news" + i + ".png");
			a.comments = (data.length - i) * 7;
			articles.add(a);
		}
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			JSONObject reply = new JSONObject();
			reply.put("retcode", 0);
			if (path.startsWith("/adcgi/img/")) {
				Images.replyPng(exchange, path);
				return;
			} else if (path.equals("/adcgi/news")) {
				boolean intro = "1".equals(params.get("intro"));
				JSONArray list = new JSONArray();
				for (Article a : articles) {
					if (a.channel.equals(params.get("channel"))) {
						list.put(item(a, intro));
					}
				}
				reply.put("list", list);
			} else if (path.equals("/adcgi/newspic")) {
				JSONArray list = new JSONArray();
				for (Article a : articles) {
					if (!a.pics.isEmpty() && list.length() < 4) {
						JSONObject item = item(a, false);
						item.put("imageURL", a.pics.get(0));
						item.put("imageExp", a.title);
						list.put(item);
					}
				}
				reply.put("list", list);
			} else if (path.equals("/adcgi/newscmt")) {
				// tsub: most commented; bcmt: most commented with intros; news: the news channel by comments
				String type = params.get("type");
				List<Article> sorted = new ArrayList<Article>(articles);
				java.util.Collections.sort(sorted, new java.util.Comparator<Article>() {
					public int compare(Article x, Article y) {
						return y.comments - x.comments;
					}
				});
				JSONArray list = new JSONArray();
				for (Article a : sorted) {
					if (list.length() < 5 && (!"news".equals(type) || a.channel.equals("news") || a.channel.equals("top"))) {
						JSONObject item = item(a, "bcmt".equals(type));
						item.put("cmtnum", String.valueOf(a.comments));
						list.put(item);
					}
				}
				reply.put("list", list);
			} else if (path.equals("/adcgi/articlepic") || path.equals("/adcgi/article")) {
				Article a = find(params.get("id"));
				if (a == null) {
					reply.put("retcode", 1);
				} else if (path.equals("/adcgi/articlepic")) {
					reply.put("pics", new JSONArray(a.pics));
				} else {
					JSONObject article = item(a, true);
					article.put("content", a.content);
					JSONArray pics = new JSONArray();
					for (String pic : a.pics) {
						pics.put(new JSONObject().put("imageURL", pic).put("imageExp", a.title));
					}
					article.put("picList", pics);
					reply.put("article", article);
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

	private Article find(String id) {
		for (Article a : articles) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static JSONObject item(Article a, boolean intro) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("articleId", a.id);
		item.put("channel", a.channel);
		item.put("title", a.title);
		item.put("time", a.time);
		item.put("source", a.source);
		if (intro) {
			item.put("intro", a.intro);
		}
		return item;
	}
}
