package com.tencent.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside file server of the browser's downloads (downloads.example/PATH): holds a few files and
 * answers a GET with the stored file's bytes (Content-Disposition attachment), 404 for a path it does not hold.
 */
public class DownloadService implements StandInServers.Service {
	public static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();

	static {
		FILES.put("/files/readme.txt", "桌面使用说明\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	@Override
	public void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		byte[] file = FILES.get(exchange.getRequestURI().getPath());
		if (file == null || !"GET".equals(exchange.getRequestMethod())) {
			StandInServers.reply(exchange, 404, "no such file");
			return;
		}
		String path = exchange.getRequestURI().getPath();
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + path.substring(path.lastIndexOf('/') + 1));
		exchange.sendResponseHeaders(200, file.length);
		exchange.getResponseBody().write(file);
	}
}
