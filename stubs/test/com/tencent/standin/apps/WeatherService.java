package com.tencent.standin.apps;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the outside weather server (/cgi/web/weather/wth/weather.do?retype=1[&city=NAME], served for
 * cgi.web2.example and web.example) and its icon host (cache.weather-images.example/zdq/tb/day/NAME). Answers
 * JSON {city, now_temperature, now_pic} from the held conditions of the asked city; without a city, the
 * caller's city (defaultCity).
 */
public class WeatherService implements com.tencent.standin.StandInServers.Service {
	/** City name to {temperature, picture name}. */
	public final Map<String, String[]> conditions = new LinkedHashMap<String, String[]>();
	public volatile String defaultCity = "北京";

	public WeatherService() {
		conditions.put("北京", new String[] { "3", "qing.png" });
		conditions.put("上海", new String[] { "9", "duoyun.png" });
		conditions.put("广州", new String[] { "18", "yin.png" });
		conditions.put("深圳", new String[] { "20", "xiaoyu.png" });
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/zdq/tb/day/")) {
			Images.replyPng(exchange, path);
			return;
		}
		if (!path.equals("/cgi/web/weather/wth/weather.do")) {
			Json.text(exchange, 404, "no " + path);
			return;
		}
		String city = params.get("city");
		if (city == null || city.length() == 0) {
			city = defaultCity;
		}
		String[] now = conditions.get(city);
		try {
			JSONObject reply = new JSONObject();
			if (now == null) {
				reply.put("retcode", 1);
			} else {
				reply.put("retcode", 0);
				reply.put("city", city);
				reply.put("now_temperature", now[0]);
				reply.put("now_pic", now[1]);
			}
			Json.reply(exchange, reply);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
