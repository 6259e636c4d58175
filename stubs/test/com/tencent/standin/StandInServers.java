package com.tencent.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the outside servers the program talks to over HTTP. One server on this machine answers for every host
 * of src/main/res/raw/hosts (the setting that points the program's hosts here, through HostMapping); requests are
 * routed by their Host header to the service registered for that host name.
 */
public class StandInServers implements HttpHandler {
	/** One outside service: answers the requests sent to its host. */
	public interface Service {
		void handle(HttpExchange exchange, Map<String, String> params) throws IOException;
	}

	private static StandInServers running;

	private final HttpServer server;
	private final Map<String, Service> services = new HashMap<String, Service>();
	public final UpdateService updates = new UpdateService();
	public final StatsService stats = new StatsService();
	public final com.tencent.standin.apps.NewsService news = new com.tencent.standin.apps.NewsService();
	public final com.tencent.standin.apps.WeatherService weather = new com.tencent.standin.apps.WeatherService();
	public final com.tencent.standin.apps.StockService stock = new com.tencent.standin.apps.StockService();
	public final com.tencent.standin.apps.WblogService wblog = new com.tencent.standin.apps.WblogService();
	public final com.tencent.standin.apps.MailService mail = new com.tencent.standin.apps.MailService();
	public final com.tencent.standin.apps.FeedService feed = new com.tencent.standin.apps.FeedService();
	public final com.tencent.standin.apps.MusicService music = new com.tencent.standin.apps.MusicService();
	public final FileService files = new FileService();

	private StandInServers(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		services.put("updates.example", updates);
		services.put("stats.example", stats);
		services.put("api.messenger.example", new com.tencent.standin.im.ImApiService(com.tencent.standin.im.ImServer.startFromHosts()));
		services.put("service.example", new com.tencent.standin.im.BuddyService(com.tencent.standin.im.ImServer.get()));
		services.put("imagecheck.example", services.get("service.example"));
		for (int i = 1; i <= 9; i++) {
			services.put("face" + i + ".avatars.example", new com.tencent.standin.im.FaceService(com.tencent.standin.im.ImServer.get()));
		}
		services.put("api.example", new com.tencent.standin.apps.PathRouter(news).route("/adcgi/rhot", music)
				.route("/adcgi/prifav", music));
		services.put("cache.music.soso.com", music);
		// the media player streams from the address its host is mapped to (no host name in the request);
		// the group picture upload server that FileService names is this address too: POSTs go there (handle)
		services.put("127.0.0.1", music);
		services.put("cgi.web2.example", weather);
		services.put("web.example", weather);
		services.put("cache.weather-images.example", weather);
		services.put("qt.gtimg.cn", stock);
		services.put("smartbox.gtimg.cn", stock);
		services.put("stockapp.finance.qq.com", stock);
		services.put("quote.example", stock);
		services.put("wblog.example", wblog);
		services.put("t.qq.com", wblog);
		services.put(com.tencent.standin.apps.MailService.SERVER, mail);
		services.put(com.tencent.standin.apps.FeedService.HOST, feed);
		services.put("downloads.example", new DownloadService());
		java.util.Arrays.stream(FileService.HOSTS).forEach(h -> services.put(h, files));
		server.start();
	}

	/** Starts the servers once, on the port res/raw/hosts names, and returns them. */
	public static synchronized StandInServers start() throws IOException {
		if (running == null) {
			Properties hosts = new Properties();
			InputStream in = new FileInputStream("src/main/res/raw/hosts");
			try {
				hosts.load(in);
			} finally {
				in.close();
			}
			String target = hosts.getProperty("updates.example");
			running = new StandInServers(Integer.parseInt(target.substring(target.indexOf(':') + 1)));
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "");
			Service service = host.equals("127.0.0.1") && "POST".equals(exchange.getRequestMethod()) ? files : services.get(host);
			if (service == null) {
				reply(exchange, 404, "no stand-in for " + host);
				return;
			}
			service.handle(exchange, service == files ? null : params(exchange)); // files reads its bodies itself
		} finally {
			exchange.close();
		}
	}

	/** The query's parameters and, for a form POST, its fields. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		if ("POST".equals(exchange.getRequestMethod())) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			InputStream in = exchange.getRequestBody();
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parse(body.toString("UTF-8"), params);
			} else if (type.startsWith("multipart/form-data")) {
				multipart(body.toString("ISO-8859-1"), type.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), params);
			}
		}
		return params;
	}

	/** The parts of a multipart form: text fields as UTF-8 text, file parts as their bytes (ISO-8859-1, a char a byte). */
	static void multipart(String body, String boundary, Map<String, String> into) throws IOException {
		for (String part : body.split(java.util.regex.Pattern.quote("--" + boundary))) {
			int end = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"")
					.matcher(end < 0 ? "" : part.substring(0, end));
			if (name.find() && part.endsWith("\r\n")) {
				String value = part.substring(end + 4, part.length() - 2);
				into.put(name.group(1), part.substring(0, end).contains("filename=") ? value
						: new String(value.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	/**
	 * The update check (updates.example/update/cv?ct=2&v=VERSION&t=0): answers from the version it is given and the one
	 * it holds, as key=value lines type, url and info; type 0 when the caller already has the held version.
	 */
	public static class UpdateService implements Service {
		public volatile int versionCode;
		public volatile int type = 1;
		public volatile String url = "http://updates.example/download/desktop.apk";
		public volatile String info = "";

		/** Holds a release: callers older than versionCode are offered it. */
		public void release(int versionCode, int type, String info) {
			this.versionCode = versionCode;
			this.type = type;
			this.info = info;
		}

		@Override
		public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
			int given;
			try {
				given = Integer.parseInt(params.get("v"));
			} catch (RuntimeException e) {
				reply(exchange, 400, "v is not a version");
				return;
			}
			if (given >= versionCode) {
				reply(exchange, 200, "type=0\n");
			} else {
				reply(exchange, 200, "type=" + type + "\nurl=" + url + "\ninfo=" + info + "\n");
			}
		}
	}

	/** The usage statistics receiver (stats.example/adcgi/msg): keeps every report it receives. */
	public static class StatsService implements Service {
		public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

		@Override
		public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
			received.add(params);
			reply(exchange, 200, "0");
		}
	}
}
